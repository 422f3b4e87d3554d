package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.ScanActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;

/**
 * Flips the favourite state of a scan; run off the UI thread.
 */
public final class ToggleScanFlagTask implements Runnable {
    public final ScanActivity activity;

    public ToggleScanFlagTask(ScanActivity scanActivity) {
        this.activity = scanActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ScanActivity scanActivity = this.activity;
        // Writes the new value, 1 for favourite, before flipping the field in memory.
        AppDatabaseObject.getInstance(scanActivity.getApplicationContext()).codeDao().updateFavourite(!scanActivity.favourited ? 1 : 0, scanActivity.scanId);
        scanActivity.favourited = !scanActivity.favourited;
        // The menu is rebuilt on the UI thread so its icon matches the new state.
        scanActivity.runOnUiThread(() -> {
            scanActivity.invalidateOptionsMenu();
        });
    }
}
