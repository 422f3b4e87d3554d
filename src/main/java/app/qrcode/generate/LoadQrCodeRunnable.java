package app.qrcode.generate;

import android.graphics.BitmapFactory;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;

/**
 * Loads the saved code and its images off the main thread, then shows them on the UI thread.
 */
public final class LoadQrCodeRunnable implements Runnable {
    public final QRCodeActivity activity;

    public LoadQrCodeRunnable(QRCodeActivity qrCodeActivity) {
        activity = qrCodeActivity;
    }

    @Override
    public final void run() {
        // An id of 0 is used when the intent carries none.
        // The logo image is optional; an empty path means the code has none. A code that is gone
        // has no images, and RefreshQrCodeTask closes the screen.
        if ((activity.barcodeData = AppDatabaseObject.getInstance(activity.getApplicationContext()).outputDao().getById(activity.getIntent().getIntExtra("id", 0))) != null
                && activity.barcodeData.thumbPath.length() > 0) {
            activity.logoBitmap = BitmapFactory.decodeFile(activity.barcodeData.thumbPath);
        }
        // The code image is decoded whether or not a logo exists; the UI update happens only after
        // both are ready.
        if (activity.barcodeData != null)
            activity.qrBitmap = BitmapFactory.decodeFile(activity.barcodeData.picturePath);
        activity.runOnUiThread(new RefreshQrCodeTask(activity));
    }
}
