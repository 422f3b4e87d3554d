/*
 * Lists stored records and lets the user open or delete them. ScanRecordViewModel.records is
 * observed through a GenerateHistoryObserver bound to this activity. Rows come from
 * historyAdapter, whose selectionMode flag, items list and selectedItems collection are read and
 * changed directly by the methods here. Outside selection mode a tap opens the record in
 * QRCodeActivity; inside it, a tap toggles that record's selection. The edit menu item enters or
 * leaves selection mode. Back, up and the back icon leave selection mode before leaving the
 * screen. The trash icon asks for confirmation and hands the selected ids to
 * DeleteHistoryDialogListener.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;
import app.qrcode.adapter.HistoryAdapter;
import app.qrcode.generate.DeleteHistoryDialogListener;
import app.qrcode.generate.GenerateHistoryObserver;
import app.data.entity.ScanRecord;
import app.ui.viewmodel.ScanRecordViewModel;

import java.util.List;

public class GenerateHistoryActivity extends AppCompatActivity implements View.OnClickListener, HistoryAdapter.HistoryListener, CompoundButton.OnCheckedChangeListener {

    // vaiable
    public HistoryAdapter historyAdapter;
    public ScanRecordViewModel historyViewModel;

    // widget
    public TextView emptyLabel;
    public RecyclerView recyclerView;
    /**
     * Bar with the trash, back and select-all controls; visible only while the adapter is in
     * selection mode.
     */
    public ConstraintLayout bottomView;
    public ImageView trashImageView, backImageView;
    public CheckBox selectAllCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(PreferenceHelper.isDarkModeOn(this) ? R.style.Theme_QRReader_Night : R.style.Theme_QRReader);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_history);

        recyclerView = findViewById(R.id.recyclerView);
        emptyLabel = findViewById(R.id.emptyLabel);
        bottomView = findViewById(R.id.bottomView);
        trashImageView = findViewById(R.id.trashImageView);
        backImageView = findViewById(R.id.backImageView);
        selectAllCheckBox = findViewById(R.id.checkbox);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.history);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        trashImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        selectAllCheckBox.setOnCheckedChangeListener(this);

        historyAdapter = new HistoryAdapter(this);
        // Setting the listener routes row taps to onItemClick below.
        historyAdapter.listener = this;
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(historyAdapter);

        boolean nightMode = PreferenceHelper.isDarkModeOn(this);
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.M) {
            if (sdk >= Build.VERSION_CODES.O) {
                View decorView = getWindow().getDecorView();
                if (nightMode) {
                    decorView.setSystemUiVisibility(0);
                } else {
                    int flags = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    decorView.setSystemUiVisibility(flags);
                }
                getWindow().setNavigationBarColor(Color.parseColor(nightMode ? "#181818" : "#F8F8F8"));
            } else {
                View decorView = getWindow().getDecorView();
                if (nightMode) {
                    decorView.setSystemUiVisibility(0);
                } else {
                    int flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    decorView.setSystemUiVisibility(flags);
                }
            }
            getWindow().setStatusBarColor(Color.parseColor(nightMode ? "#202020" : "#FFFFFF"));
        }

        // ViewModelProvider(this) scopes the view model to this activity, so it is kept across
        // configuration changes. The observer is tied to this activity's lifecycle and stops
        // receiving updates once it is destroyed.
        historyViewModel = new ViewModelProvider(this).get(ScanRecordViewModel.class);

        historyViewModel.records.observe(this, new GenerateHistoryObserver(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_edit) {
            // The same menu item toggles: it leaves selection mode when it is on, and otherwise
            // turns it on and shows the bottom bar.
            if (historyAdapter.selectionMode) {
                exitSelectionMode();
            } else {
                historyAdapter.setSelectionMode(true);
                bottomView.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        if (historyAdapter.selectionMode) {
            exitSelectionMode();
        } else {
            finish();
        }
        return true;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Outside selection mode the record opens with its own type, text, barcode type and id.
        // startActivity is used rather than a result launcher, so nothing comes back here.
        if (!historyAdapter.selectionMode) {
            ScanRecord record = historyAdapter.items.get(position);

            Intent intent = new Intent(this, QRCodeActivity.class);
            intent.putExtra("type", record.type);
            intent.putExtra("content", record.text);
            intent.putExtra("barcodeType", record.barcodeType);
            intent.putExtra("id", record.id);
            startActivity(intent);
        } else {
            ScanRecord record = historyAdapter.items.get(position);
            // A record already in selectedItems is removed, otherwise it is added.
            // notifyDataSetChanged then redraws every row so the selection marks update. The
            // select-all checkbox is not updated by single taps.
            if (historyAdapter.selectedItems.contains(record)) {
                historyAdapter.selectedItems.remove(historyAdapter.items.get(position));
            } else {
                historyAdapter.selectedItems.add(historyAdapter.items.get(position));
            }
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns selection mode off, hides the bar and unchecks select-all. If the box was checked,
     * unchecking it fires onCheckedChanged(false), which clears selectedItems.
     */
    public final void exitSelectionMode() {
        historyAdapter.setSelectionMode(false);
        bottomView.setVisibility(View.GONE);
        selectAllCheckBox.setChecked(false);
    }

    @Override
    public void onBackPressed() {
        // While selecting, back only leaves selection mode; a second back press leaves the screen.
        if (historyAdapter.selectionMode) {
            exitSelectionMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the box replaces the selection with every current item. Unchecking it,
        // including via exitSelectionMode, clears the selection.
        if (isChecked) {
            historyAdapter.selectedItems.clear();
            historyAdapter.selectedItems.addAll(historyAdapter.items);
            historyAdapter.notifyDataSetChanged();
        } else {
            historyAdapter.selectedItems.clear();
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trashImageView:
                List<Integer> ids = historyAdapter.getSelectedIds();
                if (ids.size() != 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // More than one selected id picks the plural confirmation text.
                    builder.setMessage(historyAdapter.getSelectedIds().size() > 1 ? R.string.delete_multiple_qr_message : R.string.delete_qr_message);
                    // "Yes" hands the id list to DeleteHistoryDialogListener; "No" has no listener
                    // and only dismisses the dialog.
                    builder.setPositiveButton(R.string.yes, new DeleteHistoryDialogListener(this, ids));
                    builder.setNegativeButton(R.string.no, null);
                    builder.show();
                    break;
                }
                // nothing selected: leave selection mode like the back button
            case R.id.backImageView:
                // Back icon, or trash with nothing selected: leave selection mode.
                exitSelectionMode();
                break;
        }
    }
}
