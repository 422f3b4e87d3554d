/*
 * Runs once a code has been read on the main screen. It copies the text to the clipboard when that
 * setting is on, then opens ScanActivity with the given id and the "scan" extra set to true.
 */
package app.qrcode.generate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.MainActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.ScanActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;

public final class CopyAndScanRunnable implements Runnable {
    public final MainActivity activity;
    public final String text;
    public final int id;

    public CopyAndScanRunnable(MainActivity mainActivity, String text, int id) {
        activity = mainActivity;
        this.text = text;
        this.id = id;
    }

    @Override
    public final void run() {
        // Copies the scanned text to the clipboard when that setting is on.
        if (PreferenceHelper.isClipboardOn(activity.getApplicationContext())) {
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // getSystemService may return null; the copy is then skipped, but the result screen
            // still opens.
            if (clipboardManager != null) {
                // The clip label is fixed, and setPrimaryClip replaces whatever clip was there
                // before.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("QRCode", text));
            }
        }
        // The application context is used only to name the target class; startActivity is called
        // on the activity, so no new-task flag is needed.
        Intent intent = new Intent(activity.getApplicationContext(), ScanActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("scan", true);
        activity.startActivity(intent);
    }
}
