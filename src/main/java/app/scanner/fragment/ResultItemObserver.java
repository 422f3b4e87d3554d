/*
 * Keeps only the first record of each list from the scan record view model as the adapter's latest
 * item. An empty list sets it to null. Every row is then redrawn.
 */
package app.scanner.fragment;

import androidx.lifecycle.Observer;

import java.util.List;

import app.data.entity.ScanRecord;
import app.qrcode.adapter.GenerateAdapter;

public final class ResultItemObserver implements Observer<List<ScanRecord>>
{
	public final GenerateFragment fragment;

	public ResultItemObserver(GenerateFragment fragment) { 
		this.fragment = fragment;
	}

	@Override
	public final void onChanged(List<ScanRecord> list)
	{
		GenerateAdapter adapter = fragment.adapter;
		adapter.latestItem = list.size() > 0 ? list.get(0) : null;
		adapter.notifyDataSetChanged();
	}
}
