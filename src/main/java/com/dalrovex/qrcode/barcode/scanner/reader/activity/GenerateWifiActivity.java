/*
 * Builds a Wi-Fi network payload from an SSID, a password and a security choice, then opens
 * QRCodeActivity with type 5 and that string as content. The spinner's three entries fix the index
 * meanings used throughout: 0 is WEP, 1 is WPA/WPA2 and 2 is None. Text edits and spinner
 * selections both funnel into updateButtonState, which restyles the generate button, and a
 * selection also hides or shows the password row. The click handler rechecks the same rules before
 * building the string, and the returned result goes to GenerateWifiResultListener.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.qrcode.adapter.DropDownAdapter;
import app.qrcode.generate.GenerateWifiResultListener;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ContentUtil;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;

import java.util.ArrayList;

public class GenerateWifiActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemSelectedListener {

    public Spinner typeSpinner;
    public EditText ssidEditText;
    public EditText passwordEditText;
    public Button generateButton;
    public ConstraintLayout passwordWrapper;

    public ActivityResultLauncher<Intent> resultLauncher;

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the inflated views use the dark or light theme.
        setTheme(PreferenceHelper.isDarkModeOn(this) ? R.style.Theme_QRReader_Night : R.style.Theme_QRReader);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_wifi);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        typeSpinner = findViewById(R.id.typeSpinner);
        ssidEditText = findViewById(R.id.ssidEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        passwordWrapper = findViewById(R.id.passwordWrapper);
        generateButton = findViewById(R.id.button);

        // The order of these entries defines what positions 0, 1 and 2 mean in updateButtonState,
        // onClick and onItemSelected; reordering them would change which security type gets
        // encoded.
        ArrayList<String> options = new ArrayList<>();
        options.add("WEP");
        options.add("WPA/WPA2");
        options.add("None");
        typeSpinner.setAdapter(new DropDownAdapter(this, R.layout.list_drop_down_text, R.id.label, options));

        generateButton.setOnClickListener(this);
        // Both fields share one watcher, so editing either one re-evaluates the button.
        ssidEditText.addTextChangedListener(this);
        passwordEditText.addTextChangedListener(this);
        // Selection changes the password requirement, so it needs its own listener alongside the
        // text watcher.
        typeSpinner.setOnItemSelectedListener(this);

        // Registered during onCreate, as the Activity Result API requires, before any tap can
        // launch through it.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new GenerateWifiResultListener(this));

        // Light icons need API 23 for the status bar and API 26 for the navigation bar; in dark
        // mode, visibility 0 clears both flags.
        boolean isNightMode = PreferenceHelper.isDarkModeOn(this);
        // Android 6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 8.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                View decorView = getWindow().getDecorView();
                if (isNightMode) {
                    decorView.setSystemUiVisibility(0);
                } else {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }

                getWindow().setNavigationBarColor(Color.parseColor(isNightMode ? "#181818" : "#F8F8F8"));
            } else {
                View decorView = getWindow().getDecorView();
                if (isNightMode) {
                    decorView.setSystemUiVisibility(0);
                } else {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
            getWindow().setStatusBarColor(Color.parseColor(isNightMode ? "#202020" : "#FFFFFF"));
        }
    }

    /**
     * Applies the same rules as onClick: with None (index 2), a non-empty trimmed SSID is enough;
     * otherwise both SSID and password must be non-empty. Only the background changes, and taps
     * still reach onClick.
     */
    public final void updateButtonState() {
        int index = typeSpinner.getSelectedItemPosition();
        String ssid = ssidEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();

        // For example, SSID "Home" with an empty password shows the enabled look under None but
        // the disabled look under WEP or WPA/WPA2.
        if (index == 2) {
            generateButton.setBackgroundResource(ssid.length() > 0 ? R.drawable.background_button : R.drawable.background_button_disabled);
        } else {
            generateButton.setBackgroundResource(ssid.length() > 0 && password.length() > 0 ? R.drawable.background_button : R.drawable.background_button_disabled);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateButtonState();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button) {
            int security = typeSpinner.getSelectedItemPosition();
            String ssid = ssidEditText.getText().toString().trim();
            // Both values are trimmed before checking and encoding, so surrounding spaces never
            // reach the payload.
            String password = passwordEditText.getText().toString().trim();

            // Open network: the payload has no password or type field, so SSID "Cafe" gives
            // "WIFI:S:Cafe;;" after passing through escapeCharacter, and any password typed before
            // switching to None is ignored.
            if (security == 2) {
                if (ssid.length() > 0) {
                    Intent intent = new Intent(this, QRCodeActivity.class);
                    intent.putExtra("type", 5);
                    intent.putExtra("content", new StringBuilder("WIFI:").append("S:").append(ContentUtil.escapeCharacter(ssid)).append(";").append(";").toString());
                    resultLauncher.launch(intent, null);
                }
            } else {
                // If either field is empty, the tap does nothing and shows no message.
                if(ssid.length() > 0 && password.length() > 0) {
                    Intent intent = new Intent(this, QRCodeActivity.class);
                    intent.putExtra("type", 5);
                    // Secured network, e.g. SSID "Home", password "pw", WPA gives
                    // "WIFI:S:Home;P:pw;T:WPA;;". SSID and password pass through escapeCharacter;
                    // both WPA and WPA2 map to "WPA".
                    intent.putExtra("content", new StringBuilder("WIFI:").append("S:").append(ContentUtil.escapeCharacter(ssid)).append(";").append("P:").append(ContentUtil.escapeCharacter(password)).append(";").append("T:").append(security == 0 ? "WEP" : "WPA").append(";;").toString());
                    resultLauncher.launch(intent, null);
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // GONE rather than INVISIBLE, so the layout closes the gap; the password text is not
        // cleared and reappears when a secured type is chosen again.
        passwordWrapper.setVisibility(position == 2 ? View.GONE : View.VISIBLE);
        // The button rule depends on the security type, so it is re-evaluated on selection as well
        // as on typing.
        updateButtonState();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
