/*
 * Builds an SMSTO payload from a phone number and an optional message and opens QRCodeActivity
 * with it. Only the phone field is watched, so the button background follows whether a number has
 * been typed. On click, a blank number is ignored and a number failing Patterns.PHONE shows a
 * toast. Otherwise the payload is launched with type 9 through resultLauncher, and
 * GenerateMessageResultListener receives the result. On API 23 and later the system bars follow
 * the dark-mode preference.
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

import app.qrcode.generate.GenerateMessageResultListener;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;

public class GenerateMessageActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    // widget
    public EditText messageEditText;
    public EditText telEditText;
    public Button generateButton;

    public ActivityResultLauncher<Intent> resultLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(PreferenceHelper.isDarkModeOn(this) ? R.style.Theme_QRReader_Night : R.style.Theme_QRReader);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_message);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        messageEditText = findViewById(R.id.messageEditText);
        telEditText = findViewById(R.id.telEditText);
        generateButton = findViewById(R.id.button);

        generateButton.setOnClickListener(this);
        // The message field has no watcher; the message is optional and does not affect the
        // button.
        telEditText.addTextChangedListener(this);

        // Registered during creation, as registerForActivityResult requires; the listener handles
        // the returned result.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new GenerateMessageResultListener(this));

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
            String message = messageEditText.getText().toString().trim();
            String tel = telEditText.getText().toString().trim();
            // A blank trimmed number makes the click do nothing, with no toast; the message may be
            // empty.
            if (tel.length() > 0) {
                // The whole trimmed number must match Patterns.PHONE; a failed match shows the
                // phone error toast.
                if (Patterns.PHONE.matcher(tel).matches()) {
                    Intent intent = new Intent(this, QRCodeActivity.class);
                    intent.putExtra("type", 9);
                    // The message is added after a colon only when non-blank, and it is not
                    // escaped. For example, number "555 1234" with message "Hi" gives "SMSTO:555
                    // 1234:Hi", and with no message "SMSTO:555 1234".
                    intent.putExtra("content", "SMSTO:" + tel + (message.length() > 0 ? ":" + message : ""));

                    resultLauncher.launch(intent, null);
                } else Toast.makeText(this, R.string.phone_error, Toast.LENGTH_SHORT).show();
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
        String tel = telEditText.getText().toString().trim();
        // Trimmed, matching the check in onClick, so spaces alone show the disabled background.
        generateButton.setBackgroundResource(tel.length() > 0 ? R.drawable.background_button : R.drawable.background_button_disabled);
    }
}
