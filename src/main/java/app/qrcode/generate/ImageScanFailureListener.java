package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.MainActivity;

/**
 * Reports a failed image scan by showing the error toast on the UI thread.
 */
public final class ImageScanFailureListener implements c.c.b.b.j.e {
    public final MainActivity activity;

    public ImageScanFailureListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void a(Exception exc) {
        activity.runOnUiThread(new ShowQrErrorToastRunnable(activity));
    }
}
