/*
 * Handles a failed barcode scan of a picked image by showing the qr_error toast. The toast is
 * posted through runOnUiThread, so it runs on the UI thread whichever thread calls it.
 */
package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.MainActivity;
import com.google.android.gms.tasks.OnFailureListener;

public final class ImageScanFailureListener implements OnFailureListener {
    public final MainActivity activity;

    public ImageScanFailureListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onFailure(Exception e) {
        activity.runOnUiThread(new ShowQrErrorToastRunnable(activity));
    }
}
