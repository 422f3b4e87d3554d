package app.qrcode.generate;

import androidx.lifecycle.Observer;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateHistoryActivity;

import java.util.List;

import app.qrcode.adapter.HistoryAdapter;

/**
 * Refreshes the history list whenever the observed data changes.
 */
public final class GenerateHistoryObserver implements Observer {
    public final GenerateHistoryActivity activity;

    public GenerateHistoryObserver(GenerateHistoryActivity generateHistoryActivity) {
        this.activity = generateHistoryActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        GenerateHistoryActivity generateHistoryActivity = this.activity;
        List list = (List) obj;
        HistoryAdapter historyAdapter = generateHistoryActivity.historyAdapter;
        historyAdapter.items = list;
        // Tells the adapter to redraw all items after the list is replaced.
        historyAdapter.notifyDataSetChanged();
        // 0 is VISIBLE and 8 is GONE, so the empty label shows only for an empty list.
        generateHistoryActivity.emptyLabel.setVisibility(generateHistoryActivity.historyAdapter.items.size() == 0 ? 0 : 8);
    }
}
