/*
 * Shows the generate screen as a three-column grid and feeds it the first stored scan record. The
 * adapter is created before the layout manager and the observer because both the span lookup and
 * the record observer read it through the fragment. The view model is taken from the activity, so
 * fragments of the same activity share one instance and its record list.
 */
package app.scanner.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrovex.qrcode.barcode.scanner.reader.R;

import app.ui.viewmodel.ScanRecordViewModel;
import app.qrcode.adapter.GenerateAdapter;

public class GenerateFragment extends Fragment implements GenerateAdapter.GenerateListener
{
	public GenerateAdapter adapter;
	public RecyclerView recyclerView;
	public ScanRecordViewModel viewModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_generate, container, false);

		adapter = new GenerateAdapter(getActivity());
		adapter.listener = this;
		recyclerView = rootView.findViewById(R.id.recyclerView);
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
		// Column widths come from GenerateSpanSizeLookup, which assumes the span count of 3 set on
		// the line above.
		layoutManager.setSpanSizeLookup(new GenerateSpanSizeLookup(this));
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		// Retrieve ScanRecord List
		if (getActivity() != null)
		{
			viewModel = new ViewModelProvider(getActivity()).get(ScanRecordViewModel.class);
			// Observing with the view's owner drops the observer with the view, so a recreated
			// view does not add another.
			viewModel.records.observe(getViewLifecycleOwner(), new ResultItemObserver(this));
		}

		return rootView;
	}
}
