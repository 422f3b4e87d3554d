/*
 * Shows scanned codes in one list fed by two activity-scoped LiveData sources, the non-favourite
 * history and the favourites, both pushed into a shared HistoryAdapter. A normal click opens a
 * code in ScanActivity. A long click switches the adapter into editing mode, where clicks toggle
 * selection instead. Public methods let the host cancel editing, select or deselect all items, and
 * read the selected ids.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.MainActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.ScanActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.adapter.HistoryAdapter;
import com.dalrovex.qrcode.barcode.scanner.reader.database.Model.FavouriteViewModel;
import com.dalrovex.qrcode.barcode.scanner.reader.database.Model.HistoryViewModel;

import java.util.List;

public class HistoryFragment extends Fragment implements HistoryAdapter.SettingListener {

    RecyclerView recyclerView;
    TextView emptyLabel;
    HistoryAdapter historyAdapter;
    HistoryViewModel historyViewModel;
    FavouriteViewModel favouriteViewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cast to ViewGroup because setUpLayout takes one.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_history, container, false);
        // Must run before setUpContent, since both observers write into historyAdapter and
        // emptyLabel.
        setUpLayout(view);
        setUpContent();
        return view;
    }

    private void setUpLayout(ViewGroup view){
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyLabel = view.findViewById(R.id.emptyLabel);
        historyAdapter = new HistoryAdapter(getActivity());
        historyAdapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(historyAdapter);
    }

    private void setUpContent(){
        if (getActivity() != null) {
            // Both view models are scoped to the activity, so the data survives this fragment
            // being recreated; the observers belong to the view and go with it.
            historyViewModel = new ViewModelProvider(getActivity()).get(HistoryViewModel.class);
            historyViewModel.getHistoryList().observe(getViewLifecycleOwner(), codes -> {
                historyAdapter.setHistoriesList(codes);
                // The empty check is repeated in each observer because either feed can update on
                // its own. The label always reflects the adapter's list after whichever update
                // came last.
                emptyLabel.setVisibility(historyAdapter.getList().size() == 0 ? View.VISIBLE : View.GONE);
            });
            favouriteViewModel = new ViewModelProvider(getActivity()).get(FavouriteViewModel.class);
            favouriteViewModel.getFavouriteList().observe(getViewLifecycleOwner(), codes -> {
                historyAdapter.setFavouriteList(codes);
                emptyLabel.setVisibility(historyAdapter.getList().size() == 0 ? View.VISIBLE : View.GONE);
            });
        }
    }

    @Override
    public void OnItemClick(View v, int position) {
        // Outside editing mode, the click opens the code by the id the adapter holds at that
        // position. In editing mode, the same click toggles whether that position is selected.
        if (!historyAdapter.isEditing()) {
            Intent intent = new Intent(getActivity(), ScanActivity.class);
            intent.putExtra("id", historyAdapter.getHistoriesId(position));
            startActivity(intent);
        } else {
            if (historyAdapter.existCode(position))
                historyAdapter.removeCode(position);
            else
                historyAdapter.addCode(position);
            // Redraws every row so the toggled selection becomes visible.
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void OnItemLongClick(View v, int position) {
            // A long press both enters editing mode and selects the pressed row, so the selection
            // never starts empty.
            historyAdapter.setEditing(true);
            historyAdapter.addCode(position);
            if (getActivity()!= null) {
                ((MainActivity) getActivity()).expandBottomView();
            }
    }

    public void cancelEditing(){
        historyAdapter.setEditing(false);
    }

    public void selectOrDeselectCode(boolean select){
        if (select)
            historyAdapter.selectAllCode();
        else
            historyAdapter.deselectAllCode();
    }

    public List<Integer> getDeleteIds(){
        // Only reports the adapter's selected ids. The fragment deletes nothing itself.
        return historyAdapter.getDeleteIds();
    }
}
