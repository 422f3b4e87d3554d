/*
 * Collects a phone number, checks it against the platform's Patterns.PHONE rule and, if it
 * matches, opens QRCodeActivity with type 7 and a "tel:" URI as content. The text watcher only
 * changes the submit button's background, never its enabled state, so the click handler repeats
 * the emptiness check itself. A number that fails the pattern gets an error toast instead of a
 * launch. The result QRCodeActivity returns is delivered to GeneratePhoneResultListener,
 * registered once during creation.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.qrcode.generate.GeneratePhoneResultListener;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;

public class GeneratePhoneActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    public EditText phoneEditText;
    public Button submitButton;

    public ActivityResultLauncher<Intent> resultLauncher;

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen instead of navigating to a parent activity; returning true marks
        // the event handled.
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // pick up the dark or light styles.
        setTheme(PreferenceHelper.isDarkModeOn(this) ? R.style.Theme_QRReader_Night : R.style.Theme_QRReader);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_phone);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        phoneEditText = findViewById(R.id.telEditText);
        submitButton = findViewById(R.id.button);

        submitButton.setOnClickListener(this);
        phoneEditText.addTextChangedListener(this);

        // Registered in onCreate because the Activity Result API requires registration before the
        // activity is started; onClick relies on this field already being set.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new GeneratePhoneResultListener(this));

        // Light status bar icons need API 23 and light navigation bar icons need API 26, hence the
        // nested version checks; in dark mode, visibility 0 clears both light flags so the icons
        // stay light on the dark bars.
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

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String phone = phoneEditText.getText().toString().trim();
        // Trimmed, so a field holding only spaces counts as empty and shows the disabled
        // background, although the button still receives taps.
        submitButton.setBackgroundResource(phone.length() > 0 ? R.drawable.background_button : R.drawable.background_button_disabled);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button) {
            String phone = phoneEditText.getText().toString().trim();
            // An empty field does nothing and shows no message; a non-empty value that fails
            // Patterns.PHONE gets the error toast.
            if (phone.length() > 0) {
                if (Patterns.PHONE.matcher(phone).matches()) {
                    Intent intent = new Intent(getApplicationContext(), QRCodeActivity.class);
                    intent.putExtra("type", 7);
                    // For example, "555 1234" passes the pattern and is sent as "tel:555 1234";
                    // only the outer spaces are trimmed, and inner spaces are kept.
                    intent.putExtra("content", "tel:" + phone);
                    resultLauncher.launch(intent, null);
                } else {
                    Toast.makeText(this, R.string.phone_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
