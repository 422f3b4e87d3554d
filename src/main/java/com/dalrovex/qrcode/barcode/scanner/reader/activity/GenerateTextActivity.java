/*
 * Takes free text, optionally pre-filled from the launching intent's "text" extra, and hands it to
 * QRCodeActivity as type 2 content. A text watcher restyles the generate button whenever the field
 * changes. The click handler launches the code screen through a launcher whose result goes to
 * GenerateTextResultListener.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.qrcode.generate.GenerateTextResultListener;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;

public class GenerateTextActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener {

    public EditText textEditText;
    public Button generateButton;

    public ActivityResultLauncher<Intent> resultLauncher;

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the chosen dark or light theme is in place when the layout
        // is inflated.
        setTheme(PreferenceHelper.isDarkModeOn(this) ? R.style.Theme_QRReader_Night : R.style.Theme_QRReader);

        super.onCreate(savedInstanceState);
        // This reuses the clipboard layout, so the editText and button ids looked up below must
        // exist in it, or the listener calls that follow would fail on null views.
        setContentView(R.layout.activity_generate_clipboard);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        textEditText = findViewById(R.id.editText);
        generateButton = findViewById(R.id.button);

        // The watcher is attached before the pre-fill so that setText triggers afterTextChanged
        // and the button background matches the incoming text from the start; a missing "text"
        // extra leaves the field empty.
        textEditText.addTextChangedListener(this);
        generateButton.setOnClickListener(this);
        textEditText.setText(getIntent().getStringExtra("text"));

        // Registration must happen during onCreate, before the activity starts, for the Activity
        // Result API to accept it.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new GenerateTextResultListener(this));

        // The light-icon flags need API 23 for the status bar and API 26 for the navigation bar;
        // dark mode clears them with 0.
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
        String text = textEditText.getText().toString().trim();
        // A field holding only whitespace shows the disabled background.
        generateButton.setBackgroundResource(text.length() > 0 ? R.drawable.background_button : R.drawable.background_button_disabled);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button) {
            String text = textEditText.getText().toString();
            // The text is sent exactly as typed; an empty field launches nothing and shows no
            // message.
            if (text.length() > 0) {
                Intent intent = new Intent(getApplicationContext(), QRCodeActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("content", text);
                resultLauncher.launch(intent, null);
            }
        }
    }
}
