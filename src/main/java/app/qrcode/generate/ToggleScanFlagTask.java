/*
 * Flips the favourite flag of the current scan. It writes the inverted value to the database,
 * mirrors it in the activity, and rebuilds the options menu on the UI thread.
 */
package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.ScanActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;

public final class ToggleScanFlagTask implements Runnable {
    public final ScanActivity activity;

    public ToggleScanFlagTask(ScanActivity scanActivity) {
        this.activity = scanActivity;
    }

    @Override
    public final void run() {
        // The row gets 1 when the scan was not a favourite and 0 when it was.
        AppDatabaseObject.getInstance(activity.getApplicationContext()).codeDao().updateFavourite(!activity.favourited ? 1 : 0, activity.scanId);
        activity.favourited = !activity.favourited;
        activity.runOnUiThread(() -> {
            activity.invalidateOptionsMenu();
        });
    }
}
