package app.scanner;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import b.e.b.m1;

import app.scanner.fragment.ScannerFragment;

import java.util.List;
import java.util.Objects;

public final class BarcodeSuccessListener implements c.c.b.b.j.f {
    public final BarcodeAnalyzer analyzer;
    public final Rect scanRect;
    public final m1 imageProxy;

    public BarcodeSuccessListener(BarcodeAnalyzer analyzer, Rect scanRect, m1 imageProxy) {
        this.analyzer = analyzer;
        this.scanRect = scanRect;
        this.imageProxy = imageProxy;
    }

    @Override
    public final void a(Object barcodes) {
        BarcodeAnalyzer analyzer = this.analyzer;
        Rect scanRect = this.scanRect;
        m1 imageProxy = this.imageProxy;
        List<c.c.e.b.a.a_2> list = (List<c.c.e.b.a.a_2>) barcodes;
        Objects.requireNonNull(analyzer);
        // Only accept the first barcode lying fully inside the scan area
        for (c.c.e.b.a.a_2 barcode : list) {
            final Rect boxRect = barcode.a.d();
            if (boxRect != null && (boxRect.top >= scanRect.top && boxRect.bottom <= scanRect.bottom && boxRect.left >= scanRect.left && boxRect.right <= scanRect.right) &&
                    analyzer.listener != null) {
                analyzer.scanning = true;
                ScannerFragment scannerFragment = (ScannerFragment) analyzer.listener;
                if (c.c.b.d.a_2.S(scannerFragment.activity)) {
                    BeepPlayer beepPlayer = scannerFragment.scanHelper;
                    beepPlayer.soundPool.play(beepPlayer.soundId, 1.0f, 1.0f, 0, 0, 1.0f);
                }
                if (c.c.b.d.a_2.T(scannerFragment.g())) {
                    Vibrator vibrator = (Vibrator) scannerFragment.g().getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            vibrator.vibrate(100);
                        }
                    }
                }
                scannerFragment.handleScanResult(barcode);
                break;
            }
        }
        imageProxy.close();
    }
}
