/*
 * Turns an address, an optional subject and an optional message into a MAILTO string and opens
 * QRCodeActivity with it. Watching the address field keeps the button background in step with
 * whether an address has been typed. On click, a blank address does nothing and an address failing
 * Patterns.EMAIL_ADDRESS shows a toast. Otherwise the text goes out through resultLauncher with
 * type 6, and GenerateEmailResultListener gets the result. On API 23 and later the system bars
 * follow the dark-mode preference.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

import app.qrcode.generate.GenerateEmailResultListener;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;

public class GenerateEmailActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    // widget
    public EditText subjectEditText;
    public EditText emailEditText;
    public EditText messageEditText;
    public Button generateButton;

    public ActivityResultLauncher<Intent> resultLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(PreferenceHelper.isDarkModeOn(this) ? R.style.Theme_QRReader_Night : R.style.Theme_QRReader);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_email);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.email);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        generateButton = findViewById(R.id.button);
        emailEditText = findViewById(R.id.emailEditText);
        subjectEditText = findViewById(R.id.subjectEditText);
        messageEditText = findViewById(R.id.messageEditText);

        generateButton.setOnClickListener(this);
        // Subject and message fields have no watcher; only the address decides the button
        // background.
        emailEditText.addTextChangedListener(this);

        // Registered during creation, as registerForActivityResult requires; the listener handles
        // what QRCodeActivity returns.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new GenerateEmailResultListener(this));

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
            // The address is trimmed but not encoded; it must pass the email pattern, so it
            // reaches the payload as typed.
            String email = emailEditText.getText().toString().trim();
            // Subject and message are URL-encoded, so a "&", "?" or "#" in them stays part of
            // its own field.
            String subject = Uri.encode(subjectEditText.getText().toString().trim());
            String message = Uri.encode(messageEditText.getText().toString().trim());
            // Blank address: the click is ignored silently, without the toast.
            if (email.length() > 0) {
                if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    Intent intent = new Intent(this, QRCodeActivity.class);
                    // Type 6 tells QRCodeActivity which payload kind this is.
                    intent.putExtra("type", 6);
                    intent.putExtra("content", "MAILTO:" + email +
                            (subject.length() > 0 ? (message.length() <= 0 ? "?subject=" + subject : "?subject=" + subject + "&body=" + message) : (message.length() <= 0 ? "":"?body=" + message)));
                    resultLauncher.launch(intent, null);
                } else Toast.makeText(this, R.string.email_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // not implemented
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // not implemented
    }

    @Override
    public void afterTextChanged(Editable s) {
        String email = emailEditText.getText().toString().trim();
        // Whitespace-only input counts as empty here, matching the length check in onClick.
        generateButton.setBackgroundResource(email.length() > 0 ? R.drawable.background_button : R.drawable.background_button_disabled);
    }
}
