/*
 * Shows the short qr_error toast using the application context. It must run on the UI thread, for
 * example through runOnUiThread, because it creates a Toast.
 */
package app.qrcode.generate;

import android.widget.Toast;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.MainActivity;

public final class ShowQrErrorRunnable implements Runnable {
    public final MainActivity activity;

    public ShowQrErrorRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void run() {
        Toast.makeText(activity.getApplicationContext(), R.string.qr_error, Toast.LENGTH_SHORT).show();
    }
}
