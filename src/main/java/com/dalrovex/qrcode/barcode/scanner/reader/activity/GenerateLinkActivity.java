/*
 * Takes one URL, checks it, and opens QRCodeActivity with it as the content. Typing swaps the
 * button background according to whether the trimmed text is empty. On click, non-empty text must
 * pass both URLUtil.isValidUrl and Patterns.WEB_URL, or a toast is shown instead. Valid text is
 * launched with type 8 through resultLauncher, and GenerateLinkResultListener receives the result.
 * On API 23 and later the system bars are styled from the dark-mode preference.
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
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.qrcode.generate.GenerateLinkResultListener;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;

public class GenerateLinkActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    // widget
    public EditText urlEditText;
    public Button generateButton;

    public ActivityResultLauncher<Intent> resultLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(PreferenceHelper.isDarkModeOn(this) ? R.style.Theme_QRReader_Night : R.style.Theme_QRReader);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_link);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        generateButton = findViewById(R.id.button);
        urlEditText = findViewById(R.id.urlEditText);

        generateButton.setOnClickListener(this);
        // The watcher drives only the button background; validation happens in onClick.
        urlEditText.addTextChangedListener(this);

        // Registered during creation; its listener handles the result of the QRCodeActivity
        // launched in onClick.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new GenerateLinkResultListener(this));

        boolean nightMode = PreferenceHelper.isDarkModeOn(this);
        int sdk = Build.VERSION.SDK_INT;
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
    public void onClick(View v) {
        if (v.getId() == R.id.button) {
            // Not trimmed here. Whitespace-only text passes the length check and then fails
            // validation, so it gets the toast rather than being ignored.
            String url = urlEditText.getText().toString();
            if (url.length() > 0){
                if (URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches()) {
                    Intent intent = new Intent(getApplicationContext(), QRCodeActivity.class);
                    // Type 8 marks the payload kind; the URL is sent exactly as typed.
                    intent.putExtra("type", 8);
                    intent.putExtra("content", url);
                    resultLauncher.launch(intent, null);
                } else Toast.makeText(this, R.string.url_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed here, so spaces alone keep the disabled background even though onClick does not
        // trim.
        String url = urlEditText.getText().toString().trim();
        generateButton.setBackgroundResource(url.length() > 0 ? R.drawable.background_button : R.drawable.background_button_disabled);
    }
}
