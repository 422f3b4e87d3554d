package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.MainActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;

import java.util.List;
import java.util.Objects;

import app.data.entity.HistoryEntry;

/**
 * Stores the first barcode found in an image, or shows an error if none was found.
 */
public final class MainScanResultCallback implements c.c.b.b.j.f {
    public final MainActivity activity;

    public MainScanResultCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // c.c.b.b.j.f
    public final void a(Object obj) {
        MainActivity mainActivity = this.activity;
        List list = (List) obj;
        Objects.requireNonNull(mainActivity);
        // Only the first detected barcode is used; the others are ignored.
        if (list.size() > 0) {
            c.c.e.b.a.a_2 barcode = (c.c.e.b.a.a_2) list.get(0);
            String rawValue = barcode.a.n();
            // An empty value is dropped, and in that case no UI callback runs.
            if (rawValue.length() > 0) {
                int format = c.c.b.d.a_2.E(barcode.a());
                AppDatabaseObject appDatabaseObject = AppDatabaseObject.getInstance(mainActivity.getApplicationContext());
                // New entries start with type 0, which is not a favourite.
                HistoryEntry historyEntry = new HistoryEntry(rawValue, System.currentTimeMillis(), format, 0);
                // Inserts the entry and uses the returned row id, narrowed to int, for the UI
                // step.
                int i = (int) appDatabaseObject.historyDao().insert(historyEntry);
                mainActivity.runOnUiThread(new CopyAndScanRunnable(mainActivity, rawValue, i));
                return;
            }
            return;
        }
        mainActivity.runOnUiThread(new ShowQrErrorRunnable(mainActivity));
    }
}
