/*
 * Shows a three-column grid of code-generator choices through GenerateAdapter and fills the
 * adapter's header with the first ScanRecord from GenerateViewModel. Each click becomes an
 * activity launch: plain positions open a specific generator, barcode positions open
 * GenerateBarcodeActivity with an int "type" extra, and the header opens QRCodeActivity or the
 * full history. The adapter must exist before the observer is attached, because the observer
 * writes into it.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateBarcodeActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateContactActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateEmailActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateHistoryActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateLinkActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateMessageActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GeneratePhoneActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateTextActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateWifiActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.adapter.GenerateAdapter;
import com.dalrovex.qrcode.barcode.scanner.reader.database.Model.GenerateViewModel;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ContentUtil;

import app.data.entity.ScanRecord;

public class GenerateFragment extends Fragment implements GenerateAdapter.GenerateListener {

    RecyclerView recyclerView;
    /**
     * Created in setUpLayout and then used by both the span lookup and the LiveData observer. It
     * must be non-null before either one runs.
     */
    GenerateAdapter adapter;
    GenerateViewModel generateViewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_generate, container, false);
        // This call must come before setUpContent. The observer calls adapter.setHeaderOutput, so
        // reversing the two calls would leave adapter null when the callback fires.
        setUpLayout(view);
        setUpContent();
        return view;
    }

    private void setUpLayout(View view){
        adapter = new GenerateAdapter(getActivity());
        // Routes adapter clicks back to OnItemClick, OnAllHistoryClick and OnHistoryItemClick on
        // this fragment.
        adapter.setListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Each row has 3 spans, and the lookup below decides how many each item takes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup asks the adapter for the type at each position. A type 1 item takes 1
                // of the 3 spans, so three such items share a row, while a full-row item forces
                // the next one onto a new line.
                int viewType = adapter.getItemViewType(position);
                // View types 0 and 2 span the full row
                if (viewType == 0 || viewType == 2){
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void setUpContent() {
        // getActivity() returns null when the fragment is detached. In that case no view model or
        // observer is set up and the header stays empty.
        if (getActivity() != null) {
            // The view model is scoped to the activity, so the same instance survives this
            // fragment being recreated and is shared with any other fragment that asks the same
            // activity for it.
            generateViewModel = new ViewModelProvider(getActivity()).get(GenerateViewModel.class);
            // Only element 0 goes into the header. An empty list passes null instead of calling
            // get(0), which would throw. The view lifecycle owner removes the observer when the
            // view is destroyed, so recreated views do not pile up observers.
            generateViewModel.getOutputList().observe(getViewLifecycleOwner(), outputs -> adapter.setHeaderOutput(outputs.size() > 0 ? outputs.get(0) : null));
        }
    }

    @Override
    public void OnItemClick(View v, int position) {
        // These are adapter positions. Positions with no case, such as 0 and 9, do nothing when
        // clicked.
        switch (position){
            case 1:
                Intent textIntent = new Intent(getActivity(), GenerateTextActivity.class);
                // Only position 1 pre-fills the screen with clipboard text under the key "text".
                // Position 7 opens the same activity without that extra.
                textIntent.putExtra("text", ContentUtil.getTextFromClipboard(getActivity()));
                startActivity(textIntent);
                break;
            case 2:
                startActivity(new Intent(getActivity(), GeneratePhoneActivity.class));
                break;
            case 3:
                startActivity(new Intent(getActivity(), GenerateEmailActivity.class));
                break;
            case 4:
                startActivity(new Intent(getActivity(), GenerateLinkActivity.class));
                break;
            case 5:
                startActivity(new Intent(getActivity(), GenerateMessageActivity.class));
                break;
            case 6:
                startActivity(new Intent(getActivity(), GenerateContactActivity.class));
                break;
            case 7:
                startActivity(new Intent(getActivity(), GenerateTextActivity.class));
                break;
            case 8:
                startActivity(new Intent(getActivity(), GenerateWifiActivity.class));
                break;
            case 10:
                Intent intentCode39 = new Intent(getActivity(), GenerateBarcodeActivity.class);
                // Positions 10 through 21 all open GenerateBarcodeActivity and differ only in the
                // "type" value. Positions 10–18 send position minus 9, so 10 sends 1 and 18 sends
                // 9.
                intentCode39.putExtra("type", 1);
                startActivity(intentCode39);
                break;
            case 11:
                Intent intentCode93 = new Intent(getActivity(), GenerateBarcodeActivity.class);
                intentCode93.putExtra("type", 2);
                startActivity(intentCode93);
                break;
            case 12:
                Intent intentCode128 = new Intent(getActivity(), GenerateBarcodeActivity.class);
                intentCode128.putExtra("type", 3);
                startActivity(intentCode128);
                break;
            case 13:
                Intent intentPDF417 = new Intent(getActivity(), GenerateBarcodeActivity.class);
                intentPDF417.putExtra("type", 4);
                startActivity(intentPDF417);
                break;
            case 14:
                Intent intentCodabar = new Intent(getActivity(), GenerateBarcodeActivity.class);
                intentCodabar.putExtra("type", 5);
                startActivity(intentCodabar);
                break;
            case 15:
                Intent intentDataMatrix = new Intent(getActivity(), GenerateBarcodeActivity.class);
                intentDataMatrix.putExtra("type", 6);
                startActivity(intentDataMatrix);
                break;
            case 16:
                Intent intentAztec = new Intent(getActivity(), GenerateBarcodeActivity.class);
                intentAztec.putExtra("type", 7);
                startActivity(intentAztec);
                break;
            case 17:
                Intent intentEAN8 = new Intent(getActivity(), GenerateBarcodeActivity.class);
                intentEAN8.putExtra("type", 8);
                startActivity(intentEAN8);
                break;
            case 18:
                Intent intentEAN13 = new Intent(getActivity(), GenerateBarcodeActivity.class);
                intentEAN13.putExtra("type", 9);
                startActivity(intentEAN13);
                break;
            case 19:
                Intent intentUPCA = new Intent(getActivity(), GenerateBarcodeActivity.class);
                // The position-minus-9 rule stops here: 19 sends 16, 20 sends 17 and 21 sends 18.
                // The values are not contiguous, so a new case needs its exact number.
                intentUPCA.putExtra("type", 16);
                startActivity(intentUPCA);
                break;
            case 20:
                Intent intentUPCE = new Intent(getActivity(), GenerateBarcodeActivity.class);
                intentUPCE.putExtra("type", 17);
                startActivity(intentUPCE);
                break;
            case 21:
                Intent intentITF = new Intent(getActivity(), GenerateBarcodeActivity.class);
                intentITF.putExtra("type", 18);
                startActivity(intentITF);
                break;
        }
    }

    @Override
    public void OnAllHistoryClick() {
        // Opens the full generated-history list; the header shows only one record.
        startActivity(new Intent(getActivity(), GenerateHistoryActivity.class));
    }

    @Override
    public void OnHistoryItemClick(ScanRecord output) {
        // The record's text travels under the key "content", not "text". Its id, type and
        // barcodeType keep their own names as keys.
        Intent intent = new Intent(getActivity(), QRCodeActivity.class);
        intent.putExtra("type", output.type);
        intent.putExtra("barcodeType", output.barcodeType);
        intent.putExtra("content", output.text);
        intent.putExtra("id", output.id);
        startActivity(intent);
    }
}
