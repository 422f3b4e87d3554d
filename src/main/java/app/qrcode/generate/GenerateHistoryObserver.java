/*
 * Pushes each emitted list of ScanRecord rows into the history screen's adapter, redraws the list
 * and shows or hides the empty-state label. The adapter's items field is set to the emitted list
 * itself; the list is not copied.
 */
package app.qrcode.generate;

import android.view.View;

import androidx.lifecycle.Observer;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateHistoryActivity;

import java.util.List;

import app.data.entity.ScanRecord;
import app.qrcode.adapter.HistoryAdapter;

public final class GenerateHistoryObserver implements Observer<List<ScanRecord>> {
    public final GenerateHistoryActivity activity;

    public GenerateHistoryObserver(GenerateHistoryActivity generateHistoryActivity) {
        this.activity = generateHistoryActivity;
    }

    @Override
    public final void onChanged(List<ScanRecord> records) {
        HistoryAdapter historyAdapter = activity.historyAdapter;
        historyAdapter.items = records;
        // notifyDataSetChanged() rebinds every row, because no per-item difference is computed.
        historyAdapter.notifyDataSetChanged();
        // The empty label shows only for an empty list.
        activity.emptyLabel.setVisibility(activity.historyAdapter.items.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
