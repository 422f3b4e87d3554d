/*
 * Shows one saved scan, looked up by the "id" extra, and turns its text into actions for the user.
 * onCreate loads the record from Room on a worker thread and fills the views back on the UI
 * thread. Until that is done scanRecord is null, and the click and menu handlers ignore taps. Each
 * button goes through onClick to a method that reparses the stored text with ZXing's ResultParser
 * and switches on the stored type to open, copy or share it. Billing callbacks call
 * refreshAdVisibility, which hides the ads for premium users or loads them once. The favourite
 * flag is toggled on a worker thread.
 */
package com.dalrovex.qrcode.barcode.scanner.reader;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.WebActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;
import com.dalrovex.qrcode.barcode.scanner.reader.util.BillingUtil;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ContentUtil;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.data.entity.HistoryEntry;

/**
 * The same instance takes both view clicks and billing callbacks, so one listener object is wired
 * to the five views and to BillingUtil.
 */
public class Scan extends AppCompatActivity implements View.OnClickListener, BillingUtil.BillingListener {

    /***
     *          Component UI
     */

    ImageView typeIconView, favouriteImageView;
    /**
     * Labels come from ContentUtil by scan type, and the same type picks the branch that each
     * button runs.
     */
    Button primaryButton, secondaryButton, tertiaryButton, quaternaryButton;
    TextView titleView;
    TextView detailView, infoView;
    /**
     * Holds the banner AdView that loadAds adds, and is hidden when the user is premium.
     */
    FrameLayout adContainer;

    /***
     *          Store
     */

    private boolean fromScan = false;
    /**
     * Created only by loadAds when the screen was opened with the "scan" extra; otherwise it stays
     * null, which the back and up handlers check.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set before the first request so repeated billing callbacks do not add a second banner or
     * create a second interstitial. It is never reset, so turning premium on and off does not
     * reload ads.
     */
    private boolean adRequested = false;
    BillingUtil billingHelper;

    /***
     *          Data
     */

    HistoryEntry scanRecord;
    /**
     * favourite mirrors the record's column; 0 shows the plain icon and any other value shows the
     * filled one. Worker threads both read and write it.
     */
    int scanId, favourite;


    /***
     *          Menu
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu holds the QR code item handled below.
        getMenuInflater().inflate(R.menu.menu_result, menu);
        return true;
    }

    /**
     * The record is loaded on a background thread, so this menu item can be tapped before
     * scanRecord is set; such a tap does nothing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_qr_code && scanRecord != null) {
            Intent intent = new Intent(this, QRCode.class);
            intent.putExtra("content", scanRecord.text);
            intent.putExtra("type", scanRecord.type);
            startActivity(intent);
            return true;
        }
        return false;
    }

    /***
     *          UI Flow
     */

    private void openResult() {
        // The Result carries only the text (no raw bytes, points or format), so the parser picks
        // the ParsedResult subclass from the text alone. Each cast below relies on that subclass
        // matching the stored type.
        ParsedResult rawResultObj = ResultParser.parseResult
                (new Result(scanRecord.text, null, null, null));
        // Types with no case here do nothing.
        switch (scanRecord.type){
            case 1:
            case 16:
                try {
                    Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                    // The text is URL-encoded as UTF-8 and added as a search query opened in the
                    // in-app WebActivity; for example "a b&c" becomes "a+b%26c".
                    intent.putExtra("url", "http://www.google.com/#q=" + URLEncoder.encode(scanRecord
                            .text, "UTF-8"));
                    startActivity(intent);
                } catch (ActivityNotFoundException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 4: // contact
                if (scanRecord.type == 4) {
                    Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                    intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

                    // Each phone number and email becomes its own data row tagged with its MIME
                    // type, so two numbers and one email give three rows for the insert screen to
                    // pre-fill.
                    ArrayList<ContentValues> contactData = new ArrayList<ContentValues>();

                    AddressBookParsedResult address = (AddressBookParsedResult) rawResultObj;

                    if (address.getPhoneNumbers() != null) {
                        for (int x = 0; x < address.getPhoneNumbers().length; x++) {
                            ContentValues row = new ContentValues();
                            row.put(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

                            row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, address.getPhoneNumbers()[x]);

                            contactData.add(row);
                        }
                    }
                    if (address.getEmails() != null) {
                        for (int x = 0; x < address.getEmails().length; x++) {
                            ContentValues row = new ContentValues();
                            row.put(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);

                            row.put(ContactsContract.CommonDataKinds.Email.DATA, address.getEmails()[x]);

                            contactData.add(row);
                        }
                    }
                    if (address.getNames() != null) {
                        // Only the first name is passed, even when the card lists several.
                        intent.putExtra(ContactsContract.Intents.Insert.NAME, address.getNames()[0]);
                    }

                    // The contacts app shows these rows for the user to confirm; nothing is saved
                    // from here.
                    intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, contactData);

                    startActivity(intent);
                }
                break;
            case 2:
                // This type is copied as its display text rather than opened.
                ContentUtil.copyToClipboard(this, rawResultObj.getDisplayResult());
                break;
            case 5: // wifi
                Toast.makeText(this, R.string.connecting, Toast.LENGTH_LONG).show();

                WifiParsedResult wifiResultObj = (WifiParsedResult) rawResultObj;

                WifiConfiguration wc = new WifiConfiguration();

                // WifiConfiguration wants ASCII SSIDs and keys wrapped in double quotes, so MyNet
                // is stored as "MyNet" with the quotes.
                wc.SSID = String.format("\"%s\"", wifiResultObj.getSsid());
                if (wifiResultObj.getPassword() != null)
                    wc.preSharedKey = String.format("\"%s\"", wifiResultObj.getPassword());

                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                if (wifiManager != null) {
                    // Wi-Fi is switched on first so that the network added next can be joined.
                    wifiManager.setWifiEnabled(true);

                    // addNetwork returns -1 when it fails: nothing is enabled and the user is told.
                    int netid = wifiManager.addNetwork(wc);
                    if (netid == -1) {
                        Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
                        break;
                    }

                    // Disconnecting, enabling the new id with disableOthers set to true, and then
                    // reconnecting makes the device move to the scanned network.
                    wifiManager.disconnect();
                    wifiManager.enableNetwork(netid, true);
                    wifiManager.reconnect();
                }
                break;
            case 6: // email
                EmailAddressParsedResult emailResultObj = (EmailAddressParsedResult) rawResultObj;
                if (emailResultObj.getTos() != null) {
                    // Only the first recipient is used, both in the mailto URI and in EXTRA_EMAIL;
                    // the user picks the mail app from a chooser.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailResultObj.getTos()[0], null));
                    intent.putExtra(Intent.EXTRA_EMAIL, emailResultObj.getTos()[0]);
                    if (emailResultObj.getSubject() != null) {
                        intent.putExtra(Intent.EXTRA_SUBJECT, emailResultObj.getSubject());
                    }
                    if (emailResultObj.getBody() != null) {
                        intent.putExtra(Intent.EXTRA_TEXT, emailResultObj.getBody());
                    }
                    startActivity(Intent.createChooser(intent, "Send email..."));
                }
                break;
            case 9: // sms
                SMSParsedResult smsResultObj = (SMSParsedResult) rawResultObj;
                if (smsResultObj.getNumbers() != null) {
                    // An SMS goes to the first number only, and the body travels in the "sms_body"
                    // extra.
                    Uri smsUri = Uri.parse("smsto:" + smsResultObj.getNumbers()[0]);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
                    if (smsResultObj.getBody() != null)
                        intent.putExtra("sms_body", smsResultObj.getBody());
                    startActivity(intent);
                }
                break;
            case 7: // phone number
                TelParsedResult telResultObj = (TelParsedResult) rawResultObj;
                if (telResultObj.getNumber() != null) {
                    // ACTION_DIAL fills the dialer with the number without placing the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + telResultObj.getNumber()));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 8: // url
                // The display result is opened as a URL in WebActivity, with no search wrapping.
                Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                intent.putExtra("url", rawResultObj.getDisplayResult());
                startActivity(intent);
                break;
        }
    }

    /**
     * Copies one field of the scan to the clipboard. Multi-valued fields use their first entry,
     * and a null field copies nothing. Type 2 instead runs the web search.
     */
    public void copyResult() {
        ParsedResult rawResultObj = ResultParser.parseResult
                (new Result(scanRecord.text, null, null, null));
        switch (scanRecord.type){
            case 2:
                try {
                    Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                    intent.putExtra("url", "http://www.google.com/#q=" + URLEncoder.encode(scanRecord
                            .text, "UTF-8"));
                    startActivity(intent);
                } catch (ActivityNotFoundException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                AddressBookParsedResult address = (AddressBookParsedResult) rawResultObj;
                if (address.getNames() != null) {
                    ContentUtil.copyToClipboard(this, address.getNames()[0]);
                }
                break;
            case 5:
                WifiParsedResult wifiResultObj = (WifiParsedResult) rawResultObj;
                if (wifiResultObj.getSsid() != null) {
                    ContentUtil.copyToClipboard(this, wifiResultObj.getSsid());
                }
                break;
            case 6:
                EmailAddressParsedResult emailResultObj = (EmailAddressParsedResult) rawResultObj;
                if (emailResultObj.getTos() != null) {
                    ContentUtil.copyToClipboard(this, emailResultObj.getTos()[0]);
                }
                break;
            case 9:
                SMSParsedResult smsResultObj = (SMSParsedResult) rawResultObj;
                if (smsResultObj.getNumbers() != null) {
                    ContentUtil.copyToClipboard(this, smsResultObj.getNumbers()[0]);
                }
                break;
            case 7:
                TelParsedResult telResultObj = (TelParsedResult) rawResultObj;
                if (telResultObj.getNumber() != null) {
                    ContentUtil.copyToClipboard(this, telResultObj.getNumber());
                }
                break;
            case 1:
            case 8:
            case 16:
                // For these types the raw text is copied unchanged.
                ContentUtil.copyToClipboard(this, scanRecord.text);
                break;
        }
    }

    /**
     * Sends the scan to another app as plain text. Types 4 and 5 go to the clipboard instead.
     */
    public void shareResult() {
        ParsedResult rawResultObj = ResultParser.parseResult
                (new Result(scanRecord.text, null, null, null));
        switch (scanRecord.type){
            case 1:
            case 2:
            case 16:
                shareText(rawResultObj.getDisplayResult());
                break;
            case 5:
                WifiParsedResult wifiResultObj = (WifiParsedResult) rawResultObj;
                // A network with no password copies an empty string.
                ContentUtil.copyToClipboard(this, (wifiResultObj.getPassword() == null ? "" : wifiResultObj.getPassword()));
                break;
            case 4:
                AddressBookParsedResult address = (AddressBookParsedResult) rawResultObj;
                if (address.getPhoneNumbers() != null) {
                    ContentUtil.copyToClipboard(this, address.getPhoneNumbers()[0]);
                }
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                // The shared text is the same formatted summary that infoView shows.
                shareText(ContentUtil.getScanInfo(getApplicationContext(), scanRecord.text, scanRecord.type));
                break;
        }
    }

    /**
     * Only types 4 and 5 share anything here; these are the two types whose shareResult copies
     * instead of sharing.
     */
    public void shareDetails() {
        switch (scanRecord.type) {
            case 4:
            case 5:
                shareText(ContentUtil.getScanInfo(getApplicationContext(), scanRecord.text, scanRecord.type));
                break;
        }
    }

    /**
     * Wrapped in a chooser so that the user picks the target app each time, rather than a saved
     * default.
     */
    private void shareText(String content) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /***
     *          UI Events
     */

    @Override
    public boolean onSupportNavigateUp() {
        // The interstitial shows only when the screen came from a scan and an ad has finished
        // loading. The activity finishes right after the show call.
        if (fromScan && interstitialAd != null && interstitialAd.isLoaded())
            interstitialAd.show();
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Same rule as the up button, so both ways out of the screen behave alike.
        if (fromScan && interstitialAd != null && interstitialAd.isLoaded())
            interstitialAd.show();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        typeIconView = findViewById(R.id.imageView);
        titleView = findViewById(R.id.titleLabel);
        detailView = findViewById(R.id.detailLabel);
        infoView = findViewById(R.id.infoLabel);
        adContainer = findViewById(R.id.adView);
        favouriteImageView = findViewById(R.id.favouriteImage);

        primaryButton = findViewById(R.id.button1);
        secondaryButton = findViewById(R.id.button2);
        tertiaryButton = findViewById(R.id.button3);
        quaternaryButton = findViewById(R.id.button4);

        // All five clickable views share the onClick below, which tells them apart by id.
        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        tertiaryButton.setOnClickListener(this);
        quaternaryButton.setOnClickListener(this);
        favouriteImageView.setOnClickListener(this);

        // A missing id gives 0: the activity finishes without loading a scan or connecting to
        // billing.
        scanId = getIntent().getIntExtra("id", 0);

        if (scanId == 0) {
            finish();
            return;
        }

        // Only the presence of "scan" matters; its value is never read. It turns on the
        // interstitial.
        fromScan = getIntent().hasExtra("scan");

        // Room queries cannot run on the main thread, so the lookup runs on a worker and the views
        // are filled in back on the UI thread. scanRecord is null until that is done, so button
        // taps before then do nothing.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AppDatabaseObject db = AppDatabaseObject.getInstance(getApplicationContext());
                // getById gives null for an id that has no row.
                scanRecord = db.codeDao().getById(scanId);
                // An id with no stored scan closes the screen.
                if (scanRecord == null) {
                    finish();
                    return;
                }
                // Copied here so that toggleFavourite starts from the stored value.
                favourite = scanRecord.favourite;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText(ContentUtil.getScanTitle(scanRecord.type));
                        typeIconView.setImageResource(ContentUtil.getScanImage(scanRecord.type));

                        // The stored timestamp is formatted for display.
                        detailView.setText(ContentUtil.getListDateTime(scanRecord.timestamp));

                        primaryButton.setBackgroundResource(R.drawable.background_button);
                        primaryButton.setText(ContentUtil.getScanButton1Title(scanRecord.type));
                        secondaryButton.setText(ContentUtil.getScanButton2Title(scanRecord.type));
                        tertiaryButton.setText(ContentUtil.getScanButton3Title(scanRecord.type));
                        infoView.setText(ContentUtil.getScanInfo(getApplicationContext(), scanRecord.text, scanRecord.type));

                        // A title of 0 means the type has no fourth action. The button is removed
                        // from the layout (GONE) instead of left blank.
                        if ((ContentUtil.getScanButton4Title(scanRecord.type) != 0)) {
                            quaternaryButton.setText(ContentUtil.getScanButton4Title(scanRecord.type));
                        } else {
                            quaternaryButton.setVisibility(View.GONE);
                        }

                        favouriteImageView.setImageResource(scanRecord.favourite == 0 ? R.drawable.favourite : R.drawable.favourited);
                    }
                });
            }
        });
        // shutdown lets the queued lookup finish and then lets the thread end; it does not cancel
        // the task.
        executor.shutdown();

        // Billing is set up only for a valid id. Its callbacks, not onCreate, decide whether ads
        // load.
        billingHelper = new BillingUtil(this);
        billingHelper.setListener(this);
        billingHelper.setUpBillingClient();
    }

    @Override
    public void onClick(View v) {
        // Ignores taps until the worker has set the record.
        if (scanRecord == null)
            return;
        switch (v.getId()) {
            case R.id.button1:
                openResult();
                break;
            case R.id.button2:
                copyResult();
                break;
            case R.id.button3:
                shareResult();
                break;
            case R.id.button4:
                shareDetails();
                break;
            case R.id.favouriteImage:
                toggleFavourite();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set again and purchases are queried on every resume, so the ad state is
        // rechecked each time the screen returns.
        billingHelper.setListener(this);
        billingHelper.queryPurchases();
    }

    /***
     *          Ads
     */

    private void refreshAdVisibility() {
        // isPremium returns an int; 1 hides the ads, and any other value loads them.
        if (PreferenceHelper.isPremium(this) == 1) {
            // Clearing the interstitial makes the back and up handlers skip it.
            interstitialAd = null;
            adContainer.setVisibility(View.GONE);
        } else {
            loadAds();
        }
    }

    private void loadAds() {
        if (!adRequested) {
            adRequested = true;
            AdRequest adRequest = new AdRequest.Builder().build();

            AdView ad = new AdView(this);
            ad.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            adContainer.addView(ad);
            // An AdView needs its size and unit id set before loadAd, so both are set ahead of the
            // request.
            ad.setAdSize(AdSize.BANNER);
            ad.loadAd(adRequest);

            // Screens opened from history get only the banner.
            if (fromScan) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    @Override
    public void onLoaded() {
        // When the billing client is ready, the first ad decision is made.
        refreshAdVisibility();
    }

    @Override
    public void onSkuLoaded() {

    }

    public void onBillingRestored() {
        // A restored purchase can turn on premium, so the ads are rechecked.
        refreshAdVisibility();
    }

    @Override
    public void onPurchasedSucceed() {
        Toast.makeText(this, R.string.premium_subscribed, Toast.LENGTH_LONG).show();
        refreshAdVisibility();
    }

    @Override
    public void onPurchasedPending() {
        Toast.makeText(this, R.string.premium_pending, Toast.LENGTH_LONG).show();
        // A pending purchase is not premium yet, so the recheck will usually keep the ads.
        refreshAdVisibility();
    }

    /***
     *          Room
     */

    private void toggleFavourite() {
        // Each tap gets its own single-thread executor, which is shut down right away; its thread
        // ends once the update is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AppDatabaseObject db = AppDatabaseObject.getInstance(getApplicationContext());
                // The new value is written to the database first, and the field is flipped
                // afterwards to match. Two quick taps each start their own executor, so the pair
                // runs under one lock and the second tap reads the first one's value.
                synchronized (Scan.this) {
                    db.codeDao().updateFavourite(favourite == 0 ? 1 : 0, scanId);
                    favourite = favourite == 0 ? 1 : 0;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field after the locked update, so the icon matches the value
                        // just written.
                        favouriteImageView.setImageResource(favourite == 0 ? R.drawable.favourite : R.drawable.favourited);
                    }
                });
            }
        });
        executor.shutdown();
    }
}
