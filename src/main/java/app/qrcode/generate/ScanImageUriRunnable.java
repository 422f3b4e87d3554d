package app.qrcode.generate;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.MainActivity;

import java.io.IOException;

/**
 * Decodes a picked image and starts a barcode scan on it; results arrive through the two
 * listeners.
 */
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
            // Reads the full image into memory, so this runs off the main thread.
            bitmap = MediaStore.Images.Media.getBitmap(applicationContext.getContentResolver(), imageUri);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        // An unreadable image is dropped with no user message; only a failed scan shows the error
        // toast.
        if (bitmap != null) {
            c.c.b.b.j.x scanTask = c.c.b.d.a_2.i0(bitmap);
            scanTask.b(new ImageScanSuccessListener(activity));
            scanTask.a(new ImageScanFailureListener(activity));
        }
    }
}
