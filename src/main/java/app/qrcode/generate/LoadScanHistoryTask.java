/*
 * Worker-thread loader for ScanActivity. It fetches the scan row for scanId, copies its favourite
 * flag into the activity, and then posts UpdateScanUiTask to the main thread.
 */
package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.ScanActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;

public final class LoadScanHistoryTask implements Runnable {
    public final ScanActivity activity;

    public LoadScanHistoryTask(ScanActivity scanActivity) {
        this.activity = scanActivity;
    }

    @Override
    public final void run() {
        activity.scanResult = AppDatabaseObject.getInstance(activity.getApplicationContext()).codeDao().getById(activity.scanId);
        // An id with no stored scan closes the screen.
        if (activity.scanResult == null) {
            activity.finish();
            return;
        }
        // A favourite is stored as 1.
        activity.favourited = activity.scanResult.favourite == 1;
        // UpdateScanUiTask reads scanResult, so it is posted only after the row has loaded and
        // been checked for null.
        activity.runOnUiThread(new UpdateScanUiTask(activity));
    }
}
