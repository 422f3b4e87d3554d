/*
 * Success handler for ML Kit barcode detection in MainActivity. Only the first barcode is used.
 * Its raw text is classified through ZXing's ResultParser and ContentUtil.getScanType, then saved
 * as a new history entry stamped with the current time. The new row id and the text go to
 * CopyAndScanRunnable on the UI thread. An empty detection list posts ShowQrErrorRunnable instead.
 */
package app.qrcode.generate;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.MainActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ContentUtil;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;

import java.util.List;

import app.data.entity.HistoryEntry;

public final class MainScanResultCallback implements OnSuccessListener<List<Barcode>> {
    public final MainActivity activity;

    public MainScanResultCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onSuccess(List<Barcode> barcodes) {
        if (barcodes.size() > 0) {
            String rawValue = barcodes.get(0).getRawValue();
            // A first barcode with empty raw text is dropped silently: it is not saved and no
            // error is shown.
            if (rawValue.length() > 0) {
                int format = ContentUtil.getScanType(ResultParser.parseResult(new Result(rawValue, null, null, null)).getType());
                AppDatabaseObject appDatabaseObject = AppDatabaseObject.getInstance(activity.getApplicationContext());
                // New entries start with favourite 0, not a favourite.
                HistoryEntry historyEntry = new HistoryEntry(rawValue, System.currentTimeMillis(), format, 0);
                // The row id returned by insert is narrowed to int before it is passed on.
                int id = (int) appDatabaseObject.codeDao().insert(historyEntry);
                activity.runOnUiThread(new CopyAndScanRunnable(activity, rawValue, id));
                return;
            }
            return;
        }
        activity.runOnUiThread(new ShowQrErrorRunnable(activity));
    }
}
