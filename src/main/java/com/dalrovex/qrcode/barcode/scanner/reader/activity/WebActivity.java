/*
 * Keeps navigation inside the WebView through a plain WebViewClient, turns JavaScript on and hands
 * downloads to WebDownloadListener. The toolbar's up arrow finishes the activity instead of moving
 * back through page history.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.qrcode.generate.WebDownloadListener;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;

/**
 * Shows the page named by the "url" extra; downloads from it go to the DownloadManager.
 */
public class WebActivity extends AppCompatActivity {

    public WebView webView;

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up event as handled once finish has run.
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(PreferenceHelper.isDarkModeOn(this) ? R.style.Theme_QRReader_Night : R.style.Theme_QRReader);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar can be null, so the up arrow is only enabled when it exists.
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = findViewById(R.id.webView);
        // Links open inside this screen rather than in another browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDownloadListener(new WebDownloadListener(this));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
