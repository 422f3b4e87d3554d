/*
 * Receives ML Kit's barcode list for one frame and keeps the first code whose bounding box lies
 * entirely inside the scan rectangle. For that code, it stops further scanning and gives sound and
 * vibration feedback as the preferences allow. It then passes the code to the scanner fragment.
 * The frame is closed at the end in every case.
 */
package app.scanner;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.camera.core.ImageProxy;

import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.Barcode;

import app.scanner.fragment.ScannerFragment;

import java.util.List;

public final class BarcodeSuccessListener implements OnSuccessListener<List<Barcode>> {
    public final BarcodeAnalyzer analyzer;
    public final Rect scanRect;
    public final ImageProxy imageProxy;

    public BarcodeSuccessListener(BarcodeAnalyzer analyzer, Rect scanRect, ImageProxy imageProxy) {
        this.analyzer = analyzer;
        this.scanRect = scanRect;
        this.imageProxy = imageProxy;
    }

    @Override
    public final void onSuccess(List<Barcode> barcodes) {
        // Only accept the first barcode lying fully inside the scan area
        for (Barcode barcode : barcodes) {
            final Rect boxRect = barcode.getBoundingBox();
            // Containment is checked on all four edges, so a code that straddles the border is
            // ignored. Codes without a bounding box are skipped.
            if (boxRect != null && (boxRect.top >= scanRect.top && boxRect.bottom <= scanRect.bottom && boxRect.left >= scanRect.left && boxRect.right <= scanRect.right) &&
                    analyzer.listener != null) {
                // Stops the analyzer from processing further frames until something resets the
                // flag.
                analyzer.scanning = true;
                // The cast requires the analyzer's listener to be a ScannerFragment; any other
                // listener type throws here.
                ScannerFragment scannerFragment = (ScannerFragment) analyzer.listener;
                if (PreferenceHelper.isSoundOn(scannerFragment.activity)) {
                    BeepPlayer beepPlayer = scannerFragment.beepPlayer;
                    beepPlayer.soundPool.play(beepPlayer.soundId, 1.0f, 1.0f, 0, 0, 1.0f);
                }
                if (PreferenceHelper.isVibrateOn(scannerFragment.getActivity())) {
                    Vibrator vibrator = (Vibrator) scannerFragment.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null) {
                        // Devices before API 26 lack VibrationEffect and use the plain duration
                        // call; both paths vibrate for 100 ms.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            vibrator.vibrate(100);
                        }
                    }
                }
                scannerFragment.handleScanResult(barcode);
                // Only one code is delivered per frame, even if several fit inside the area.
                break;
            }
        }
        // Runs even for an empty list or when no code matched, so the analyzer can receive the
        // next frame.
        imageProxy.close();
    }
}
