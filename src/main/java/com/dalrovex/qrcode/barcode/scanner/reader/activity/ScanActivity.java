/*
 * Shows one scan from history and turns it into actions. onCreate binds the views and finishes at
 * once when the id extra is 0. Otherwise it starts LoadScanHistoryTask on a single-thread executor
 * and connects BillingManager with this activity as its listener. Each click parses the stored
 * text again with ZXing and dispatches on scanResult.type to copy, share, dial, message, add a
 * contact or join Wi-Fi. loadAd runs from onResume and from the billing callbacks, and back or up
 * navigation shows the interstitial only when fromScan is set.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.data.entity.HistoryEntry;
import app.qrcode.generate.AdLoadCallback;
import app.qrcode.generate.LoadScanHistoryTask;
import app.qrcode.generate.ToggleScanFlagTask;
import app.scanner.BillingManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ContentUtil;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Screen showing one stored scan, loaded by id, with copy, share and open actions chosen by
 * scanResult.type. The activity is also the billing listener, so purchase callbacks decide
 * whether an interstitial ad is requested.
 */
public class ScanActivity extends AppCompatActivity implements View.OnClickListener, BillingManager.BillingListener {
    /**
     * Bound once in onCreate through findViewById; only the three wrappers and the main button get
     * click listeners.
     */
    public ImageView infoImage, actionIcon3, actionIcon2, actionIcon1;
    public TextView infoLabel, actionLabel1, actionLabel2, actionLabel3;
    public Button mainActionButton;
    public ConstraintLayout actionWrapper1, actionWrapper2, actionWrapper3;
    /**
     * Never assigned in this class, so it stays null until other code sets it; onClick and the
     * code menu item both check for null before reading text or type.
     */
    public HistoryEntry scanResult;
    /**
     * Read from the id extra in onCreate; a value of 0 closes the screen before any loading
     * starts.
     */
    public int scanId;

    /**
     * Created and connected at the end of onCreate; onResume asks it for purchases each time the
     * screen comes back.
     */
    public BillingManager billingManager;
    /**
     * loadAd sets this to null when premium; any non-null value is shown on back or up navigation
     * if fromScan is set.
     */
    public InterstitialAd interstitialAd;
    /**
     * Set from the mere presence of the scan extra, whatever its value, and gates both requesting
     * and showing the interstitial.
     */
    public boolean fromScan = false;
    /**
     * Chooses which menu resource onCreateOptionsMenu inflates; nothing in this class changes it.
     */
    public boolean favourited = false;
    /**
     * Latches to true after the first non-premium loadAd and is never reset here, so later resumes
     * and billing callbacks do not request again.
     */
    public boolean adRequested = false;

    @Override
    public boolean onSupportNavigateUp() {
        // The ad is shown before finish so it appears over the closing screen; a null ad goes
        // straight to finish.
        if(fromScan && interstitialAd != null)
            interstitialAd.show(this);
        finish();
        // Returning true tells AppCompat that up navigation was handled.
        return true;
    }

    /**
     * The ad is dropped when the premium status is 1. Otherwise at most one request is
     * made, and only when the screen was opened from a scan. The adRequested flag is set before
     * the fromScan check, so a later call never requests an ad even when fromScan is false.
     */
    public final void loadAd() {
        // Only the value 1 counts as premium; any other value takes the ad branch.
        if(PreferenceHelper.isPremium(this) == 1)
            interstitialAd = null;
        else if(!adRequested) {
            adRequested = true;
            if(fromScan) {
                AdRequest adRequest = new AdRequest.Builder().build();

                // The load is asynchronous and the callback receives this activity; loadAd itself
                // never stores a loaded ad in interstitialAd.
                InterstitialAd.load(this,
                        "ca-app-pub-0000000000000000/0000000000",
                        adRequest,
                        new AdLoadCallback(this));
            }
        }
    }

    public final void share(String content) {
        // Wraps the text in a plain-text ACTION_SEND and goes through a chooser titled Share via,
        // so the user picks the target app each time.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * Left empty because SKU details play no part on this screen.
     */
    @Override
    public void onSkuDetailsReady() {

    }

    @Override
    public void onQueryComplete() {
        // Gives loadAd another run after the purchase query; when the user is not premium and
        // adRequested is already true, this does nothing.
        loadAd();
    }

    @Override
    public void onBackPressed() {
        // Same ad rule as up navigation; the superclass then finishes the activity.
        if(fromScan && interstitialAd != null)
            interstitialAd.show(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The raw text is parsed again on every click, and each format case casts the result to
        // its own type. A format value that does not match the parsed type throws
        // ClassCastException. Until the scan has loaded, a click does nothing.
        if (scanResult == null)
            return;
        // The Result carries no raw bytes, points or format, so parseResult works out the kind
        // from the text alone.
        ParsedResult result = ResultParser.parseResult(new Result(scanResult.text,null,null, null));
        switch (v.getId()) {
            // Left action mostly copies one field; types with nothing to copy return early, so
            // copyToClipboard never receives null from this switch.
            case R.id.actionWrapper1:
                String clipboardContent;
                switch (scanResult.type) {
                    case 1:
                    case 8:
                    case 16:
                        clipboardContent = scanResult.text;
                        break;
                    // Type 2 opens WebActivity with a web search instead of copying. The text is
                    // URL-encoded as UTF-8, so "a b&c" becomes "a+b%26c". It returns rather than
                    // breaks so that the copy below is skipped.
                    case 2:
                        try {
                            Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                            intent.putExtra("url","http://www.google.com/#q="+ URLEncoder.encode(scanResult.text, "UTF-8"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException | UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        return;
                    case 5:
                        // A missing SSID returns without copying.
                        WifiParsedResult wifi = (WifiParsedResult) result;
                        clipboardContent = wifi.getSsid();
                        if (clipboardContent == null)
                            return;
                        break;
                    case 4:
                        // With both present, names {"Ann"} and phones {"555"} give "Ann\n555".
                        // With only one present, that one is copied, and with neither the method
                        // returns.
                        AddressBookParsedResult card = (AddressBookParsedResult) result;
                        if(card.getNames() != null) {
                            if(card.getPhoneNumbers() != null) {
                                clipboardContent = card.getNames()[0]+"\n"+card.getPhoneNumbers()[0];
                            } else
                                clipboardContent = card.getNames()[0];
                        }
                        else if(card.getPhoneNumbers() != null)
                            clipboardContent = card.getPhoneNumbers()[0];
                        else
                            return;
                        break;
                    case 9:
                        // Only the first number is copied; without numbers nothing happens.
                        SMSParsedResult sms = (SMSParsedResult) result;
                        if(sms.getNumbers() == null)
                            return;
                        clipboardContent = sms.getNumbers()[0];
                        break;
                    case 7:
                        TelParsedResult phone = (TelParsedResult) result;
                        if(phone.getNumber() == null)
                            return;
                        clipboardContent = phone.getNumber();
                        break;
                    case 6:
                        EmailAddressParsedResult email = (EmailAddressParsedResult) result;
                        if(email.getTos() == null)
                            return;
                        clipboardContent = email.getTos()[0];
                        break;
                    default:
                        return;
                }
                ContentUtil.copyToClipboard(this, clipboardContent);
                break;
            // Middle action shares text for most types. Type 5 instead copies the password, or an
            // empty string when there is none, and type 4 dials the first number. Both return so
            // that share is not called.
            case R.id.actionWrapper2:
                String shareContent;
                switch (scanResult.type) {
                    case 1:
                    case 2:
                    case 16:
                        // getDisplayResult is ZXing's formatted text, not the raw stored text.
                        shareContent = result.getDisplayResult();
                        break;
                    case 5:
                        WifiParsedResult wifi = (WifiParsedResult) result;
                        String password = wifi.getPassword();
                        ContentUtil.copyToClipboard(this, password == null ? "" : password);
                        return;
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        // These types share a summary string that ContentUtil builds from the raw
                        // text and the type.
                        shareContent = ContentUtil.getScanInfo(this.getApplicationContext(), scanResult.text, scanResult.type);
                        break;
                    case 4:
                        AddressBookParsedResult contact = (AddressBookParsedResult) result;
                        if (contact.getPhoneNumbers() != null) {
                            // ACTION_DIAL only fills in the dialer, so no call permission is
                            // needed and the user must press call; without numbers nothing starts.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse(new StringBuilder("tel:").append(contact.getPhoneNumbers()[0]).toString()));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        return;
                    default:
                        return;
                }
                share(shareContent);
                break;
            // Right action shares a summary for types 4 and 5 only; every other type passes
            // through the switch without acting.
            case R.id.actionWrapper3:
                switch (scanResult.type) {
                    case 4:
                    case 5:
                        share(ContentUtil.getScanInfo(this.getApplicationContext(), scanResult.text, scanResult.type));
                }
                break;
            // Main button mirrors the left action for types 1, 2 and 16: type 2 copies the display
            // result, while 1 and 16 open the search page.
            case R.id.mainActionButton:
                switch (scanResult.type) {
                    case 2:
                        ContentUtil.copyToClipboard(this, result.getDisplayResult());
                        break;
                    case 1:
                    case 16:
                        try {
                            Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                            intent.putExtra("url","http://www.google.com/#q="+ URLEncoder.encode(scanResult.text, "UTF-8"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException | UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 8:
                        // Unlike the search cases, the display result is passed as the url
                        // unchanged.
                        Intent urlIntent = new Intent(getApplicationContext(), WebActivity.class);
                        urlIntent.putExtra("url", result.getDisplayResult());
                        startActivity(urlIntent);
                        break;
                    case 9:
                        SMSParsedResult smsResult = (SMSParsedResult) result;
                        if (smsResult.getNumbers() != null) {
                            // Addresses the first number with an smsto uri and adds sms_body only
                            // when a body exists; with no numbers nothing starts.
                            Uri smsUri = Uri.parse(new StringBuilder("smsto:").append(smsResult.getNumbers()[0]).toString());
                            Intent sendIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsUri);
                            String body = smsResult.getBody();
                            if (body != null) {
                                sendIntent.putExtra("sms_body", body);
                            }
                            startActivity(sendIntent);
                        }
                        break;
                    case 4:
                        if(scanResult.type == 4)
                        {
                            // Builds an insert-contact intent in which each phone and each email
                            // becomes one ContentValues row in the DATA list, so two phones and
                            // one email give three rows. Only the first name is set.
                            Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
                            contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                            ArrayList<ContentValues> data = new ArrayList<ContentValues>();
                            AddressBookParsedResult contact = (AddressBookParsedResult) result;
                            if (contact.getPhoneNumbers() != null) {
                                for (int x = 0; x < contact.getPhoneNumbers().length; x++) {
                                    ContentValues row = new ContentValues();
                                    row.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                                    row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, contact.getPhoneNumbers()[x]);
                                    data.add(row);
                                }
                            }

                            if (contact.getEmails() != null) {
                                for (int x = 0; x < contact.getEmails().length; x++) {
                                    ContentValues row = new ContentValues();
                                    row.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                                    row.put(ContactsContract.CommonDataKinds.Email.DATA, contact.getEmails()[x]);
                                    data.add(row);
                                }
                            }
                            if (contact.getNames() != null) {
                                contactIntent.putExtra(ContactsContract.Intents.Insert.NAME, contact.getNames()[0]);
                            }
                            contactIntent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
                            startActivity(contactIntent);
                        }
                        break;
                    case 6:
                        EmailAddressParsedResult email = (EmailAddressParsedResult) result;
                        if (email.getTos() != null) {
                            // The mailto uri and EXTRA_EMAIL both carry only the first recipient;
                            // subject and body are added only when present.
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email.getTos()[0], null));
                            intent.putExtra(android.content.Intent.EXTRA_EMAIL, email.getTos()[0]);
                            if (email.getSubject() != null) {
                                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, email.getSubject());
                            }
                            if (email.getBody() != null) {
                                intent.putExtra(android.content.Intent.EXTRA_TEXT, email.getBody());
                            }
                            startActivity(Intent.createChooser(intent, "Send email..."));
                        }
                        break;
                    case 7:
                        TelParsedResult phone = (TelParsedResult) result;
                        if(phone.getNumber() != null) {
                            // Same dialer hand-off as the middle contact action, skipped when the
                            // number is missing.
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                            dialIntent.setData(Uri.parse(new StringBuilder("tel:").append(phone.getNumber()).toString()));
                            try {
                                startActivity(dialIntent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 5:
                        // The toast appears before the attempt, so it shows even when addNetwork
                        // later fails.
                        Toast.makeText(this, R.string.connecting, Toast.LENGTH_LONG).show();
                        WifiParsedResult wifi = (WifiParsedResult) result;
                        WifiConfiguration config = new WifiConfiguration();
                        // WifiConfiguration takes plain-text SSIDs and keys wrapped in double
                        // quotes, so MyNet becomes "MyNet".
                        config.SSID = String.format("\"%s\"", wifi.getSsid());

                        String password = wifi.getPassword();
                        // Without a password, preSharedKey is left unset.
                        if(password != null) {
                            config.preSharedKey =  String.format("\"%s\"", password);
                        }
                        WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        if (wifiManager != null) {
                            // Wi-Fi is switched on before the network is added.
                            wifiManager.setWifiEnabled(true);
                            // addNetwork returns -1 on failure: then nothing is enabled and the
                            // user is told. The order disconnect, enable, then reconnect switches
                            // the device over to the new network.
                            int networkId = wifiManager.addNetwork(config);
                            if (networkId == -1) {
                                Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
                                break;
                            }
                            wifiManager.disconnect();
                            wifiManager.enableNetwork(networkId, true);
                            wifiManager.reconnect();
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Alter the app theme
        setTheme(PreferenceHelper.isDarkModeOn(this) ? R.style.Theme_QRReader_Night : R.style.Theme_QRReader);

        // setTheme runs before super.onCreate and setContentView so that the inflated views pick
        // up the chosen theme.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Turns on the up arrow that onSupportNavigateUp handles.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Initialise the components
        infoImage = findViewById(R.id.imageView);
        infoLabel = findViewById(R.id.infoLabel);
        actionLabel1 = findViewById(R.id.actionLabel1);
        actionLabel2 = findViewById(R.id.actionLabel2);
        actionLabel3 = findViewById(R.id.actionLabel3);
        actionIcon3 = findViewById(R.id.actionImageView3);
        actionIcon2 = findViewById(R.id.actionImageView2);
        actionIcon1 = findViewById(R.id.actionImageView1);
        actionWrapper1 = findViewById(R.id.actionWrapper1);
        actionWrapper2 = findViewById(R.id.actionWrapper2);
        actionWrapper3 = findViewById(R.id.actionWrapper3);
        mainActionButton = findViewById(R.id.mainActionButton);

        // All four targets share this activity as listener, and onClick tells them apart by view
        // id.
        mainActionButton.setOnClickListener(this);
        actionWrapper1.setOnClickListener(this);
        actionWrapper2.setOnClickListener(this);
        actionWrapper3.setOnClickListener(this);

        // Zero means the "id" extra is absent: the screen closes without loading a scan or
        // connecting to billing.
        scanId = getIntent().getIntExtra("id", 0);
        if(scanId == 0) {
            finish();
            return;
        }

        // hasExtra is true even when the extra holds false or null.
        fromScan = getIntent().hasExtra("scan");

        // Run task to load corresponding scan history
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        LoadScanHistoryTask task = new LoadScanHistoryTask(this);
        executorService.execute(task);
        executorService.shutdown();

        boolean isNight = PreferenceHelper.isDarkModeOn(this);
        // On API 26 and up, both bars get light-icon flags and the navigation bar gets a colour.
        // On API 23 to 25, only the status bar flag is set, and below 23 nothing changes. Dark
        // mode clears the flags and keeps light icons on dark bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int uiVisibility = isNight ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
                getWindow().setNavigationBarColor(isNight ? Color.parseColor("#181818") : Color.parseColor("#F8F8F8"));
            } else
                getWindow().getDecorView().setSystemUiVisibility(isNight ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            getWindow().setStatusBarColor(isNight ? Color.parseColor("#202020") : Color.parseColor("#FFFFFF"));
        }

        /* Init the billing manager */
        billingManager = new BillingManager(this);
        // The listener is set before startConnection, so any callback the connection triggers
        // finds it in place.
        billingManager.listener = this;
        billingManager.startConnection();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int menuId = R.menu.menu_scanned;
        // Nothing in this class rebuilds the menu, so the variant is fixed when it is first
        // created.
        if(favourited) {
            menuId = R.menu.menu_scanned_favourited;
        }

        getMenuInflater().inflate(menuId, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Until the scan has loaded, showing it as a code does nothing.
        if (item.getItemId() == R.id.menu_qr_code && scanResult != null) {
            Intent qrIntent = new Intent(this, QRCodeActivity.class);
            qrIntent.putExtra("content", scanResult.text);
            qrIntent.putExtra("type", scanResult.type);
            startActivity(qrIntent);
            return true;
        } else if(item.getItemId() == R.id.menu_favourite) {
            // Run task to toggle the favourite flag of the scan
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            ToggleScanFlagTask task = new ToggleScanFlagTask(this);
            executorService.execute(task);
            executorService.shutdown();
        }
        // False leaves the favourite item and unknown items to the superclass.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume runs loadAd before querying purchases; the query may later reach
        // onQueryComplete, which runs loadAd again.
        loadAd();
        billingManager.queryPurchases();
    }

    @Override
    public void onPurchaseAcknowledged() {
        // Each purchase callback re-runs loadAd. It clears the ad when the premium value is 1, or
        // requests one if no request has been made yet.
        loadAd();
    }

    @Override
    public void onPurchasePending() {
        // Pending purchases get the same loadAd re-check as acknowledged ones.
        loadAd();
    }
}
