/*
 * Builds a contact payload from a name and a phone number and sends it to QRCodeActivity. Only the
 * phone field drives the button background. A click needs both fields non-blank and a phone string
 * that matches Patterns.PHONE. The text is then assembled as a MECARD string and launched through
 * resultLauncher with type 4. GenerateContactResultListener handles the result. On API 23 and
 * later the system bars are styled from the dark-mode preference.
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

import app.qrcode.generate.GenerateContactResultListener;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ContentUtil;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;

public class GenerateContactActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    // widget
    public EditText nameEditText;
    public EditText telEditText;
    public Button generateButton;

    public ActivityResultLauncher<Intent> resultLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme comes before super.onCreate and setContentView, so the activity and its layout
        // are built with the chosen theme.
        setTheme(PreferenceHelper.isDarkModeOn(this) ? R.style.Theme_QRReader_Night : R.style.Theme_QRReader);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_contact);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.contact);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        nameEditText = findViewById(R.id.nameEditText);
        telEditText = findViewById(R.id.telEditText);
        generateButton = findViewById(R.id.button);

        generateButton.setOnClickListener(this);
        // Only the phone field has the watcher, so editing the name alone never changes the button
        // background.
        telEditText.addTextChangedListener(this);

        // Must be registered during creation; the listener receives the result of the
        // QRCodeActivity started in onClick.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new GenerateContactResultListener(this));

        boolean nightMode = PreferenceHelper.isDarkModeOn(this);
        int sdk = Build.VERSION.SDK_INT;
        // Same bar styling as the other generate screens: light-bar flags and bar colors outside
        // night mode, flags cleared to 0 in night mode, and the navigation bar handled only from
        // API 26.
        if (sdk >= Build.VERSION_CODES.M) {
            if (sdk >= Build.VERSION_CODES.O) {
                View decorView = getWindow().getDecorView();
                if(nightMode) {
                    decorView.setSystemUiVisibility(0);
                }else {
                    int flags = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    decorView.setSystemUiVisibility(flags);
                }
                getWindow().setNavigationBarColor(Color.parseColor(nightMode ? "#181818" : "#F8F8F8"));
            }else{
                View decorView = getWindow().getDecorView();
                if(nightMode) {
                    decorView.setSystemUiVisibility(0);
                }else {
                    int flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    decorView.setSystemUiVisibility(flags);
                }
            }
            getWindow().setStatusBarColor(Color.parseColor(nightMode ? "#202020" : "#FFFFFF"));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String tel = telEditText.getText().toString().trim();
        // The background reflects only the phone field, although onClick also requires a non-blank
        // name.
        generateButton.setBackgroundResource(tel.length() > 0 ? R.drawable.background_button : R.drawable.background_button_disabled);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button) {
            String name = nameEditText.getText().toString().trim();
            String tel = telEditText.getText().toString().trim();
            // If either trimmed field is empty the click does nothing at all, with no toast; the
            // toast below is only for a phone string that fails the pattern.
            if (name.length() > 0 && tel.length() > 0) {
                // Patterns.PHONE must match the whole trimmed string, so spaces inside it are
                // allowed only as far as that pattern accepts them.
                if (Patterns.PHONE.matcher(tel).matches()) {
                    Intent intent = new Intent(this, QRCodeActivity.class);
                    StringBuilder sb = new StringBuilder();
                    // Example: name "Ann", tel "555 1234" gives "MECARD:N:Ann;TEL:555 1234;;". The
                    // name is escaped by escapeCharacter; tel is not, relying on the phone
                    // pattern.
                    sb.append("MECARD:N:");
                    sb.append(ContentUtil.escapeCharacter(name));
                    sb.append(";TEL:");
                    sb.append(tel);
                    sb.append(";;");
                    intent.putExtra("content", sb.toString());
                    // Type 4 marks the payload kind for QRCodeActivity; no "barcodeType" extra is
                    // sent from this screen.
                    intent.putExtra("type", 4);
                    resultLauncher.launch(intent, null);
                } else Toast.makeText(this, R.string.phone_error, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
