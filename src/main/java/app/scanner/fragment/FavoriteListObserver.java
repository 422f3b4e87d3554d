/*
 * Pushes each new favourites list into the history fragment's adapter and rebuilds the combined
 * display list. It then shows the empty label only when that combined list, favourites and others
 * together, has no rows.
 */
package app.scanner.fragment;

import android.view.View;

import androidx.lifecycle.Observer;

import java.util.List;

import app.data.entity.HistoryEntry;
import app.qrcode.adapter.ScanHistoryAdapter;

public final class FavoriteListObserver implements Observer<List<HistoryEntry>>
{
	public final HistoryFragment fragment;

	public FavoriteListObserver(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onChanged(List<HistoryEntry> list)
	{
		ScanHistoryAdapter adapter = fragment.adapter;
		adapter.favouriteItems = list;
		adapter.rebuildItems();
		fragment.emptyLabel.setVisibility(fragment.adapter.displayItems.size() == 0 ? View.VISIBLE : View.GONE);
	}
}
