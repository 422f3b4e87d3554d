/*
 * Builds the content for a one-field barcode and hands it to QRCodeActivity. The "type" extra
 * picks the keyboard style in onCreate and, in onClick, whether the text is upper-cased. Typing
 * only swaps the button background between an active and a disabled drawable. A click sends the
 * text, with type 1 and the barcode type, through resultLauncher. GenerateBarcodeResultListener,
 * bound to this activity, receives the result. On API 23 and later, onCreate also styles the
 * system bars from the dark-mode preference.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.qrcode.generate.GenerateBarcodeResultListener;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;

public class GenerateBarcodeActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener {

    // widget
    public EditText contentEditText;
    /**
     * The button is not disabled here; only its background changes, so onClick checks the content
     * again itself.
     */
    public Button generateButton;

    // variable
    public int barcodeType;

    /**
     * Registered in onCreate with a GenerateBarcodeResultListener for this activity; it gets the
     * result of the QRCodeActivity launched from onClick.
     */
    public ActivityResultLauncher<Intent> resultLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Picks the theme from the dark-mode preference before setContentView, so the inflated
        // layout resolves its attributes from that theme.
        setTheme(PreferenceHelper.isDarkModeOn(this) ? R.style.Theme_QRReader_Night : R.style.Theme_QRReader);
        setContentView(R.layout.activity_generate_barcode);

        // With no "type" extra this defaults to 1, which takes the capitals branch for the
        // keyboard and upper-casing in onClick.
        barcodeType = getIntent().getIntExtra("type", 1);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        contentEditText = findViewById(R.id.editText);
        generateButton = findViewById(R.id.button);

        // Only this field is watched; afterTextChanged reads it directly instead of using the
        // Editable it is given.
        contentEditText.addTextChangedListener(this);
        generateButton.setOnClickListener(this);

        // The caps flag and the name variation are set without a class bit; change these together
        // with the upper-casing list in onClick.
        contentEditText.setInputType(barcodeType == 1
                || barcodeType == 2
                || barcodeType == 3
                ? InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                : barcodeType == 4
                || barcodeType == 6
                || barcodeType == 7
                ? InputType.TYPE_TEXT_VARIATION_PERSON_NAME : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        // registerForActivityResult has to run while the activity is being created, before it is
        // started, or the registration fails.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new GenerateBarcodeResultListener(this));

        boolean nightMode = PreferenceHelper.isDarkModeOn(this);
        // Bar styling runs only from API 23. API 26 and up also gets the light navigation bar flag
        // and a navigation bar color, while API 23 to 25 gets only the light status bar flag.
        // Night mode clears all flags to 0.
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed, so whitespace-only text keeps the disabled background.
        String content = contentEditText.getText().toString().trim();
        generateButton.setBackgroundResource(content.length() > 0 ? R.drawable.background_button : R.drawable.background_button_disabled);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button) {
            String content = contentEditText.getText().toString();
            // For types 1, 2, 3 and 5 the text is upper-cased before sending; for example "ab-12"
            // with type 2 is sent as "AB-12". Type 5 gets the number keyboard in onCreate but is
            // still upper-cased here.
            if (barcodeType == 1
                    || barcodeType == 2
                    || barcodeType == 3
                    || barcodeType == 5)
                content = content.toUpperCase();
            // As in afterTextChanged, whitespace-only content counts as empty; other content is
            // sent untrimmed.
            if (content.trim().length() > 0) {
                Intent intent = new Intent(getApplicationContext(), QRCodeActivity.class);
                // "type" is always 1 from this screen; the chosen format travels separately in
                // "barcodeType".
                intent.putExtra("type", 1);
                intent.putExtra("barcodeType", barcodeType);
                intent.putExtra("content", content);

                // The second argument is the ActivityOptionsCompat; null launches with default
                // options.
                resultLauncher.launch(intent, null);
            }
        }
    }
}
