/*
 * Lists favourite and non-favourite scans in one vertical list fed by two activity-scoped view
 * models. Each view model has its own observer, which rewrites one part of the adapter's data and
 * refreshes the empty label. A click either opens the scan's detail screen or, while the adapter
 * is in selection mode, toggles that entry's selection. The adapter is built before observing,
 * because both observers and the click handler read it through the fragment.
 */
package app.scanner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.ScanActivity;

import app.ui.viewmodel.FavoriteListViewModel;
import app.ui.viewmodel.HistoryListViewModel;
import app.data.entity.HistoryEntry;
import app.qrcode.adapter.ScanHistoryAdapter;

public class HistoryFragment extends Fragment implements ScanHistoryAdapter.SelectionListener
{
	public RecyclerView recyclerView;
	public TextView emptyLabel;
	public ScanHistoryAdapter adapter;
	public FavoriteListViewModel favoriteViewModel;
	public HistoryListViewModel historyViewModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_history, container, false);
		recyclerView = rootView.findViewById(R.id.recyclerView);
		emptyLabel = rootView.findViewById(R.id.emptyLabel);

		adapter = new ScanHistoryAdapter(getActivity());
		adapter.listener = this;

		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);

		if (getActivity() != null) {
			favoriteViewModel = new ViewModelProvider(getActivity()).get(FavoriteListViewModel.class);
			favoriteViewModel.favorites.observe(getViewLifecycleOwner(), new FavoriteListObserver(this));
			historyViewModel = new ViewModelProvider(getActivity()).get(HistoryListViewModel.class);
			// Owner is the view, so the observers added on each view creation go with that view.
			historyViewModel.histories.observe(getViewLifecycleOwner(), new HistoryListObserver(this));
		}

		return rootView;
	}

	@Override
	public void onItemClick(View view, int position)
	{
		if (!adapter.selectionMode)
		{
			Intent intent = new Intent(getActivity(), ScanActivity.class);
			// Only the entry's stored id is passed; the detail screen gets nothing else about the
			// entry.
			intent.putExtra("id", ((HistoryEntry) adapter.displayItems.get(position)).id);
			startActivity(intent);
		}
		else
		{
			// In selection mode a click toggles the item's selection
			if (adapter.selectedItems.contains(adapter.displayItems.get(position)))
			{
				// HistoryEntry defines no equals, so contains and remove match only the same
				// object instance that sits in the display list.
				adapter.selectedItems.remove(adapter.displayItems.get(position));
			}
			else
			{
				adapter.selectedItems.add((HistoryEntry) adapter.displayItems.get(position));
			}
			// Every row is redrawn so the changed selection state shows.
			adapter.notifyDataSetChanged();
		}
	}
}
