/*
 * Pushes each new list of non-favourite entries into the history fragment's adapter and rebuilds
 * the combined display list. It then shows the empty label only when that combined list,
 * favourites included, has no rows.
 */
package app.scanner.fragment;

import android.view.View;

import androidx.lifecycle.Observer;

import java.util.List;

import app.data.entity.HistoryEntry;
import app.qrcode.adapter.ScanHistoryAdapter;

public final class HistoryListObserver implements Observer<List<HistoryEntry>>
{
	public final HistoryFragment fragment;

	public HistoryListObserver(HistoryFragment fragment) { 
		this.fragment = fragment;
	}

	@Override
	public final void onChanged(List<HistoryEntry> list)
	{
		ScanHistoryAdapter adapter = fragment.adapter;
		adapter.historyItems = list;
		adapter.rebuildItems();
		fragment.emptyLabel.setVisibility(fragment.adapter.displayItems.size() == 0 ? View.VISIBLE : View.GONE);
	}
}
