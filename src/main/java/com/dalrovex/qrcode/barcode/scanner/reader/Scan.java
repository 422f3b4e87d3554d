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

import b.b.c.p;
import b.b.c.w.b.d;
import b.b.c.w.b.h;
import b.b.c.w.b.j0;
import b.b.c.w.b.q;
import b.b.c.w.b.u;
import b.b.c.w.b.w;
import b.b.c.w.b.z;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dalrovex.qrcode.barcode.scanner.reader.Database.AppDatabaseObject;
import com.dalrovex.qrcode.barcode.scanner.reader.Database.entity.HistoryEntry;
import com.dalrovex.qrcode.barcode.scanner.reader.Function.AdSizeUtils;
import com.dalrovex.qrcode.barcode.scanner.reader.Function.AppUtils;
import com.dalrovex.qrcode.barcode.scanner.reader.Function.BillingHelper;
import com.dalrovex.qrcode.barcode.scanner.reader.Function.PremiumUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Activity that shows one stored scan result, loaded by the "id" extra, with four action buttons,
 * a favourite toggle, a banner and, when opened straight from scanning, an interstitial shown on
 * leaving.
 */
public class Scan extends AppCompatActivity implements View.OnClickListener, BillingHelper.BillingListener {

    /***
     *          Component UI
     */

    ImageView typeIconView, favouriteImageView;
    Button primaryButton, secondaryButton, tertiaryButton, quaternaryButton;
    TextView titleView;
    TextView detailView, infoView;
    FrameLayout adContainer;

    /***
     *          Store
     */

    private boolean fromScan = false;
    /**
     * Only created when fromScan is set and the user is not premium; it is shown on back or up
     * only once it has loaded.
     */
    private InterstitialAd interstitialAd;
    /**
     * Guards loadAds so that repeated billing callbacks add only one banner view and make only one
     * set of ad requests.
     */
    private boolean adRequested = false;
    BillingHelper billingHelper;

    /***
     *          Data
     */

    HistoryEntry scanRecord;
    /**
     * scanId is 0 when the "id" extra is missing; favourite mirrors the stored flag, 0 meaning not
     * a favourite and any other value meaning a favourite.
     */
    int scanId, favourite;


    /***
     *          Menu
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_result, menu);
        return true;
    }

    /**
     * The record is loaded on a background thread, so this menu item can be tapped before
     * scanRecord is set.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_qr_code) {
            Intent intent = new Intent(this, QRCode.class);
            intent.putExtra("content", scanRecord.getContent());
            intent.putExtra("type", scanRecord.getType());
            startActivity(intent);
            return true;
        }
        return false;
    }

    /***
     *          UI Flow
     */

    private void openResult() {
        // The stored content is parsed again on every tap instead of being kept; the type number
        // read from the record decides which cast below is made on the parsed object.
        q rawResultObj = u.c
                (new p(scanRecord.getContent(), null, null, null));
        // Each case number has to agree with the cast it makes (4 to d, 5 to j0, 6 to h, 9 to w, 7
        // to z). If the stored type and the parsed object disagree, the cast throws
        // ClassCastException.
        switch (scanRecord.getType()){
            case 1:
            case 16:
                try {
                    Intent intent = new Intent(getApplicationContext(), Web.class);
                    // The content is URL-encoded into the fragment, so spaces and '&' come through
                    // as part of one query. For example "a b&c" becomes "a+b%26c".
                    intent.putExtra("url", "http://www.google.com/#q=" + URLEncoder.encode(scanRecord
                            .getContent(), "UTF-8"));
                    startActivity(intent);
                } catch (ActivityNotFoundException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 4: // contact
                // This check repeats the case label, so it is always true here.
                if (scanRecord.getType() == 4) {
                    Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                    intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

                    ArrayList<ContentValues> contactData = new ArrayList<ContentValues>();

                    d address = (d) rawResultObj;

                    if (address.e() != null) {
                        for (int x = 0; x < address.e().length; x++) {
                            ContentValues row = new ContentValues();
                            row.put(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

                            row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, address.e()[x]);

                            contactData.add(row);
                        }
                    }
                    if (address.c() != null) {
                        for (int x = 0; x < address.c().length; x++) {
                            ContentValues row = new ContentValues();
                            row.put(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);

                            row.put(ContactsContract.CommonDataKinds.Email.DATA, address.c()[x]);

                            contactData.add(row);
                        }
                    }
                    // Only the first name is put in; any other names the parsed contact has are
                    // left out.
                    if (address.d() != null) {
                        intent.putExtra(ContactsContract.Intents.Insert.NAME, address.d()[0]);
                    }

                    // The phone and email rows go into the insert form together as a single list
                    // of Data rows. An empty list is still sent.
                    intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, contactData);

                    startActivity(intent);
                }
                break;
            case 2:
                AppUtils.copyToClipboard(this, rawResultObj.a());
                break;
            case 5: // wifi
                Toast.makeText(this, R.string.connecting, Toast.LENGTH_LONG).show();

                j0 wifiResultObj = (j0) rawResultObj;

                WifiConfiguration wc = new WifiConfiguration();

                // WifiConfiguration wants the SSID and key wrapped in literal double quotes. For
                // example MyNet becomes "\"MyNet\"". If there is no key the network is added as
                // open.
                wc.SSID = String.format("\"%s\"", wifiResultObj.e());
                if (wifiResultObj.d() != null)
                    wc.preSharedKey = String.format("\"%s\"", wifiResultObj.d());

                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                if (wifiManager != null) {
                    wifiManager.setWifiEnabled(true);

                    // addNetwork returns -1 when it fails. That value is still passed to
                    // enableNetwork.
                    int netid = wifiManager.addNetwork(wc);

                    // The disconnect, enable and reconnect steps run in that order so the device
                    // leaves its current network and joins the new one. enableNetwork with true
                    // turns off the other saved networks.
                    wifiManager.disconnect();
                    wifiManager.enableNetwork(netid, true);
                    wifiManager.reconnect();
                }
                break;
            case 6: // email
                h emailResultObj = (h) rawResultObj;
                if (emailResultObj.e() != null) {
                    // Only the first address is used, both for the mailto URI and for EXTRA_EMAIL.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailResultObj.e()[0], null));
                    intent.putExtra(Intent.EXTRA_EMAIL, emailResultObj.e()[0]);
                    if (emailResultObj.d() != null) {
                        intent.putExtra(Intent.EXTRA_SUBJECT, emailResultObj.d());
                    }
                    if (emailResultObj.c() != null) {
                        intent.putExtra(Intent.EXTRA_TEXT, emailResultObj.c());
                    }
                    startActivity(Intent.createChooser(intent, "Send email..."));
                }
                break;
            case 9: // sms
                w smsResultObj = (w) rawResultObj;
                if (smsResultObj.d() != null) {
                    // Only the first number is used as the recipient.
                    Uri smsUri = Uri.parse("smsto:" + smsResultObj.d()[0]);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
                    if (smsResultObj.c() != null)
                        intent.putExtra("sms_body", smsResultObj.c());
                    startActivity(intent);
                }
                break;
            case 7: // phone number
                z telResultObj = (z) rawResultObj;
                if (telResultObj.c() != null) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + telResultObj.c()));
                    startActivity(intent);
                }
                break;
            case 8: // url
                Intent intent = new Intent(getApplicationContext(), Web.class);
                intent.putExtra("url", rawResultObj.a());
                startActivity(intent);
                break;
        }
    }

    /**
     * Despite its name, this method behaves differently for type 2: it opens a web search rather
     * than copying. For the other types it copies the main field for that type (name, SSID,
     * address, number) or the raw content.
     */
    public void copyResult() {
        q rawResultObj = u.c
                (new p(scanRecord.getContent(), null, null, null));
        switch (scanRecord.getType()){
            case 2:
                try {
                    Intent intent = new Intent(getApplicationContext(), Web.class);
                    intent.putExtra("url", "http://www.google.com/#q=" + URLEncoder.encode(scanRecord
                            .getContent(), "UTF-8"));
                    startActivity(intent);
                } catch (ActivityNotFoundException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                d address = (d) rawResultObj;
                if (address.d() != null) {
                    AppUtils.copyToClipboard(this, address.d()[0]);
                }
                break;
            case 5:
                j0 wifiResultObj = (j0) rawResultObj;
                if (wifiResultObj.e() != null) {
                    AppUtils.copyToClipboard(this, wifiResultObj.e());
                }
                break;
            case 6:
                h emailResultObj = (h) rawResultObj;
                if (emailResultObj.e() != null) {
                    AppUtils.copyToClipboard(this, emailResultObj.e()[0]);
                }
                break;
            case 9:
                w smsResultObj = (w) rawResultObj;
                if (smsResultObj.d() != null) {
                    AppUtils.copyToClipboard(this, smsResultObj.d()[0]);
                }
                break;
            case 7:
                z telResultObj = (z) rawResultObj;
                if (telResultObj.c() != null) {
                    AppUtils.copyToClipboard(this, telResultObj.c());
                }
                break;
            case 1:
            case 8:
            case 16:
                AppUtils.copyToClipboard(this, scanRecord.getContent());
                break;
        }
    }

    /**
     * What happens depends on the type. For wifi (5) the key is copied to the clipboard, or an
     * empty string when there is none. For contact (4) the first phone number is copied. Other
     * types open the share sheet.
     */
    public void shareResult() {
        q rawResultObj = u.c
                (new p(scanRecord.getContent(), null, null, null));
        switch (scanRecord.getType()){
            case 1:
            case 2:
            case 16:
                shareText(rawResultObj.a());
                break;
            case 5:
                j0 wifiResultObj = (j0) rawResultObj;
                AppUtils.copyToClipboard(this, (wifiResultObj.d() == null ? "" : wifiResultObj.d()));
                break;
            case 4:
                d address = (d) rawResultObj;
                if (address.e() != null) {
                    AppUtils.copyToClipboard(this, address.e()[0]);
                }
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                shareText(AppUtils.formatContent(getApplicationContext(), scanRecord.getContent(), scanRecord.getType()));
                break;
        }
    }

    /**
     * Only contact (4) and wifi (5) have a fourth action; for other types the button is hidden in
     * onCreate.
     */
    public void shareDetails() {
        switch (scanRecord.getType()) {
            case 4:
            case 5:
                shareText(AppUtils.formatContent(getApplicationContext(), scanRecord.getContent(), scanRecord.getType()));
                break;
        }
    }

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
        // The interstitial is shown only when this screen was opened from a scan and the ad has
        // finished loading. The activity then finishes either way.
        if (fromScan && interstitialAd != null && interstitialAd.isLoaded())
            interstitialAd.show();
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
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

        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        tertiaryButton.setOnClickListener(this);
        quaternaryButton.setOnClickListener(this);
        favouriteImageView.setOnClickListener(this);

        // A missing id gives 0, and the activity finishes. The background load below still runs
        // with id 0.
        scanId = getIntent().getIntExtra("id", 0);

        if (scanId == 0)
            finish();

        // Only the presence of the "scan" extra matters here; its value is not read.
        fromScan = getIntent().hasExtra("scan");

        // Room queries cannot run on the main thread, so the lookup runs on a worker and the views
        // are filled in back on the UI thread. scanRecord is null until that is done, so button
        // taps before then throw NullPointerException.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AppDatabaseObject db = AppDatabaseObject.getInstance(getApplicationContext());
                scanRecord = db.outputDao().findById(scanId);
                favourite = scanRecord.getFavourite();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText(AppUtils.getTypeTitle(scanRecord.getType()));
                        typeIconView.setImageResource(AppUtils.getTypeIcon(scanRecord.getType()));

                        detailView.setText(AppUtils.formatDetail(scanRecord.getDetail()));

                        primaryButton.setBackgroundResource(AppUtils.getPrimaryButtonBackground(scanRecord.getType()));
                        primaryButton.setText(AppUtils.getPrimaryButtonText(scanRecord.getType()));
                        secondaryButton.setText(AppUtils.getSecondaryButtonText(scanRecord.getType()));
                        tertiaryButton.setText(AppUtils.getTertiaryButtonText(scanRecord.getType()));
                        infoView.setText(AppUtils.formatContent(getApplicationContext(), scanRecord.getContent(), scanRecord.getType()));

                        // A text resource of 0 means this type has no fourth action, so the button
                        // is hidden.
                        if ((AppUtils.getQuaternaryButtonText(scanRecord.getType()) != 0)) {
                            quaternaryButton.setText(AppUtils.getQuaternaryButtonText(scanRecord.getType()));
                        } else {
                            quaternaryButton.setVisibility(View.GONE);
                        }

                        favouriteImageView.setImageResource(scanRecord.getFavourite() == 0 ? R.drawable.favourite : R.drawable.favourited);
                    }
                });
            }
        });

        billingHelper = new BillingHelper(this);
        billingHelper.setListener(this);
        billingHelper.start();
    }

    @Override
    public void onClick(View v) {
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
        // This pairs with attach in onResume so billing callbacks only reach the activity while it
        // is in the foreground.
        billingHelper.detach(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        billingHelper.attach(this);
        // Refreshing on every resume picks up purchases made while the activity was away, and the
        // resulting callbacks re-run refreshAdVisibility.
        billingHelper.refresh();
    }

    /***
     *          Ads
     */

    private void refreshAdVisibility() {
        // A status of 1 means premium: the interstitial is dropped and the banner is hidden. A
        // banner that was already added stays in the hidden container.
        if (PremiumUtils.getPremiumStatus(this) == 1) {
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
            // The size is set after the view is added to the container; the ad is only requested
            // after both steps.
            ad.setAdSize(AdSizeUtils.getAdSize(this));
            ad.loadAd(adRequest);

            if (fromScan) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    @Override
    public void onBillingReady() {
        refreshAdVisibility();
    }

    @Override
    public void onBillingIdle() {

    }

    @Override
    public void onBillingRestored() {
        refreshAdVisibility();
    }

    @Override
    public void onSubscribed() {
        Toast.makeText(this, R.string.premium_subscribed, Toast.LENGTH_LONG).show();
        refreshAdVisibility();
    }

    @Override
    public void onSubscriptionPending() {
        Toast.makeText(this, R.string.premium_pending, Toast.LENGTH_LONG).show();
        refreshAdVisibility();
    }

    /***
     *          Room
     */

    private void toggleFavourite() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AppDatabaseObject db = AppDatabaseObject.getInstance(getApplicationContext());
                // The new value is written to the database first, and the field is flipped
                // afterwards to match. Two quick taps each start their own executor and can both
                // read the same old value.
                db.outputDao().updateFavourite(favourite == 0 ? 1 : 0, scanId);
                favourite = favourite == 0 ? 1 : 0;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        favouriteImageView.setImageResource(favourite == 0 ? R.drawable.favourite : R.drawable.favourited);
                    }
                });
            }
        });
    }
}
