/*
 * Decodes a picked image into a bitmap and runs ML Kit barcode scanning on it. A successful scan
 * goes to MainScanResultCallback on a fresh single-thread executor. A failed scan and an
 * unreadable image both end in the qr_error toast on the UI thread. getBitmap does blocking I/O,
 * so run() works off the main thread.
 */
package app.qrcode.generate;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.MainActivity;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executors;

public final class ScanImageUriRunnable implements Runnable {
    public final MainActivity activity;
    public final Uri imageUri;

    public ScanImageUriRunnable(MainActivity mainActivity, Uri uri) {
        activity = mainActivity;
        imageUri = uri;
    }

    @Override
    public final void run() {
        Context applicationContext = activity.getApplicationContext();
        Bitmap bitmap;
        try {
            // getBitmap reads the whole image at full size; an IOException leaves bitmap null,
            // which takes the error branch.
            bitmap = MediaStore.Images.Media.getBitmap(applicationContext.getContentResolver(), imageUri);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        // An unreadable image shows the same error toast as a failed scan.
        if (bitmap != null) {
            // Rotation 0 is passed, so the image is scanned as stored, with no orientation
            // correction.
            Task<List<Barcode>> scanTask = BarcodeScanning.getClient().process(InputImage.fromBitmap(bitmap, 0));
            // The callback stores the scan, which Room refuses on the main thread, where a listener
            // without an executor would run.
            scanTask.addOnSuccessListener(Executors.newSingleThreadExecutor(), new MainScanResultCallback(activity));
            // No executor is given here, so the failure listener runs on the main thread.
            scanTask.addOnFailureListener(new ImageScanFailureListener(activity));
        } else {
            activity.runOnUiThread(new ShowQrErrorToastRunnable(activity));
        }
    }
}
