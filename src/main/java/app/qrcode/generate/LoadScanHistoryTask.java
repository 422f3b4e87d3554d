package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.ScanActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;

/**
 * Loads a scan record in the background, then updates the screen on the UI thread.
 */
public final class LoadScanHistoryTask implements Runnable {
    public final ScanActivity activity;

    public LoadScanHistoryTask(ScanActivity scanActivity) {
        this.activity = scanActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ScanActivity scanActivity = this.activity;
        scanActivity.scanResult = AppDatabaseObject.getInstance(scanActivity.getApplicationContext()).codeDao().getById(scanActivity.scanId);
        // An id with no stored scan closes the screen.
        if (scanActivity.scanResult == null) {
            scanActivity.finish();
            return;
        }
        ScanActivity target = this.activity;
        // Type 1 marks a favourite.
        target.favourited = target.scanResult.type == 1;
        target.runOnUiThread(new UpdateScanUiTask(target));
    }
}
