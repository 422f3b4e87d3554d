/*
 * Tests the screen that shows a scanned code from history and offers actions for its type. Each
 * test stores a HistoryEntry through the code DAO and opens the activity with its id, optionally
 * marked as coming from a scan. It then waits until the info label has text. Tests click the main
 * button or the numbered action wrappers. Results are read from the next started intent, the
 * clipboard, the Wi-Fi shadow or the toolbar menu icon. The database is emptied before and after
 * each test.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.activity;

import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.idle;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.onWorker;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.resetDatabase;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;
import com.dalrovex.qrcode.barcode.scanner.reader.util.Constant;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDrawable;

import java.util.ArrayList;

import app.data.entity.HistoryEntry;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void fresh() throws Exception {
        resetDatabase();
    }

    /**
     * The entry is stamped with the current time. fromScan adds the scan extra, which the last
     * test ties to ad requests.
     */
    private ScanActivity open(int type, String text, boolean fromScan) throws Exception {
        int id = onWorker(() -> (int) AppDatabaseObject.getInstance(app).codeDao().insert(
                new HistoryEntry(text, System.currentTimeMillis(), type, 0)));
        Intent intent = new Intent(app, ScanActivity.class).putExtra("id", id);
        if (fromScan) intent.putExtra("scan", true);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        // No view is read until the info label has been filled.
        waitFor(() -> activity.infoLabel.getText().length() > 0);
        return activity;
    }

    private ScanActivity open(int type, String text) throws Exception {
        return open(type, text, false);
    }

    /**
     * getNextStartedActivity hands out each intent once, so each call reads the intent started by
     * the click just before it.
     */
    private static Intent started(ScanActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Reads the text of the first item of the primary clip. A clipboard with no clip would throw
     * here.
     */
    private String clipboard() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void showsTheActionsOfItsType() throws Exception {
        // A contact's MECARD is shown as labelled name and phone lines, with add-contact as the
        // main action and three side actions.
        ScanActivity contact = open(Constant.TYPE_CONTACT, "MECARD:N:Ann;TEL:555;;");
        assertEquals("Name: Ann\nPhone number: 555", contact.infoLabel.getText().toString());
        assertEquals(R.drawable.ic_category_contact, shadowOf(contact.infoImage.getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(R.string.add_contact), contact.mainActionButton.getText().toString());
        assertEquals(app.getString(R.string.copy), contact.actionLabel1.getText().toString());
        assertEquals(app.getString(R.string.dial), contact.actionLabel2.getText().toString());
        assertEquals(app.getString(R.string.share), contact.actionLabel3.getText().toString());
        assertEquals(View.VISIBLE, contact.actionWrapper3.getVisibility());

        // Plain text has only two side actions, so the third wrapper is hidden.
        ScanActivity text = open(Constant.TYPE_TEXT, "plain words");
        assertEquals(app.getString(R.string.copy_text), text.mainActionButton.getText().toString());
        assertEquals(app.getString(R.string.search), text.actionLabel1.getText().toString());
        assertEquals(app.getString(R.string.share), text.actionLabel2.getText().toString());
        assertEquals(View.GONE, text.actionWrapper3.getVisibility());
    }

    @Test
    public void mainActionDoesWhatTheTypeSays() throws Exception {
        // A URL opens WebActivity with the url extra. A product number is sent to a web search
        // page, with the number in the url extra. A tel code dials its URI.
        ScanActivity url = open(Constant.TYPE_URL, "https://example.com/a");
        url.mainActionButton.performClick();
        Intent intent = started(url);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.com/a", intent.getStringExtra("url"));

        ScanActivity product = open(Constant.TYPE_PRODUCT, "4006381333931");
        product.mainActionButton.performClick();
        assertEquals("http://www.google.com/#q=4006381333931", started(product).getStringExtra("url"));

        ScanActivity tel = open(Constant.TYPE_TEL, "tel:5551234");
        tel.mainActionButton.performClick();
        intent = started(tel);
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:5551234", intent.getDataString());

        // "SMSTO:555:hi" splits at the colons into the smsto:555 target and the sms_body "hi".
        ScanActivity sms = open(Constant.TYPE_SMS, "SMSTO:555:hi");
        sms.mainActionButton.performClick();
        intent = started(sms);
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("smsto:555", intent.getDataString());
        assertEquals("hi", intent.getStringExtra("sms_body"));

        // Email goes through a chooser. The wrapped intent carries the address from MAILTO and the
        // subject and body from the query.
        ScanActivity email = open(Constant.TYPE_EMAIL, "MAILTO:a@b.example?subject=S&body=B");
        email.mainActionButton.performClick();
        intent = started(email).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("a@b.example", intent.getData().getSchemeSpecificPart());
        assertEquals("S", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("B", intent.getStringExtra(Intent.EXTRA_TEXT));

        // The contact insert carries the name plus one data row per field, phone first and then
        // email.
        ScanActivity contact = open(Constant.TYPE_CONTACT, "MECARD:N:Ann;TEL:555;EMAIL:a@b.example;;");
        contact.mainActionButton.performClick();
        intent = started(contact);
        assertEquals(ContactsContract.Intents.Insert.ACTION, intent.getAction());
        assertEquals("Ann", intent.getStringExtra(ContactsContract.Intents.Insert.NAME));
        ArrayList<ContentValues> rows = intent.getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA);
        assertEquals("555", rows.get(0).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        assertEquals("a@b.example", rows.get(1).getAsString(ContactsContract.CommonDataKinds.Email.DATA));

        // Wi-Fi is switched off first so the test can show that the action switches it on. The
        // added network holds the SSID and key in quotes, as WifiConfiguration expects.
        ScanActivity wifi = open(Constant.TYPE_WIFI, "WIFI:S:Home;P:pw;T:WPA;;");
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(false);
        wifi.mainActionButton.performClick();
        assertTrue(wifiManager.isWifiEnabled());
        int networkId = shadowOf(wifiManager).getLastEnabledNetwork().first;
        assertEquals("\"Home\"", shadowOf(wifiManager).getWifiConfiguration(networkId).SSID);
        assertEquals("\"pw\"", shadowOf(wifiManager).getWifiConfiguration(networkId).preSharedKey);

        // The main action for plain text copies it to the clipboard.
        ScanActivity text = open(Constant.TYPE_TEXT, "plain words");
        text.mainActionButton.performClick();
        assertEquals("plain words", clipboard());
    }

    @Test
    public void otherActionsCopyShareOrDial() throws Exception {
        // For a contact, copy joins the name and phone with a newline, dial uses a tel URI, and
        // share sends the same text the info label shows.
        ScanActivity contact = open(Constant.TYPE_CONTACT, "MECARD:N:Ann;TEL:555;;");
        contact.actionWrapper1.performClick();
        assertEquals("Ann\n555", clipboard());
        contact.actionWrapper2.performClick();
        assertEquals("tel:555", started(contact).getDataString());
        contact.actionWrapper3.performClick();
        Intent share = started(contact).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Name: Ann\nPhone number: 555", share.getStringExtra(Intent.EXTRA_TEXT));

        // For Wi-Fi, the two actions copy the SSID and the password separately.
        ScanActivity wifi = open(Constant.TYPE_WIFI, "WIFI:S:Home;P:pw;T:WPA;;");
        wifi.actionWrapper1.performClick();
        assertEquals("Home", clipboard());
        wifi.actionWrapper2.performClick();
        assertEquals("pw", clipboard());

        ScanActivity url = open(Constant.TYPE_URL, "https://example.com/a");
        url.actionWrapper1.performClick();
        assertEquals("https://example.com/a", clipboard());
        url.actionWrapper2.performClick();
        share = started(url).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.com/a", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void favouriteFlipsTheStoredFlagAndCodeOpensTheCodeScreen() throws Exception {
        // The favourite icon starts as R.drawable.favourite. The menu item flips it and sets
        // favourite to 1 in the stored entry, which is read back by scanId.
        ScanActivity activity = open(Constant.TYPE_URL, "https://example.com/a");
        assertEquals(R.drawable.favourite, favouriteIcon(activity));
        shadowOf(activity).clickMenuItem(R.id.menu_favourite);
        waitFor(() -> favouriteIcon(activity) == R.drawable.favourited);
        assertEquals(1, onWorker(() -> AppDatabaseObject.getInstance(app).codeDao().getById(activity.scanId)).favourite);

        // The QR menu item opens QRCodeActivity with this entry's content and type.
        shadowOf(activity).clickMenuItem(R.id.menu_qr_code);
        Intent intent = started(activity);
        assertEquals(QRCodeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.com/a", intent.getStringExtra("content"));
        assertEquals(Constant.TYPE_URL, intent.getIntExtra("type", -1));
    }

    /**
     * Lets pending UI work run, then returns the resource id the favourite menu icon was created
     * from, read through the drawable shadow.
     */
    private static int favouriteIcon(ScanActivity activity) {
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ShadowDrawable drawable = shadowOf(toolbar.getMenu().findItem(R.id.menu_favourite).getIcon());
        return drawable.getCreatedFromResId();
    }

    @Test
    public void unpaidScanRequestsOneInterstitialThatNeverShows() throws Exception {
        // Opening from a scan without premium sets adRequested, while interstitialAd stays null,
        // and back then finishes the activity.
        ScanActivity scanned = open(Constant.TYPE_TEXT, "ad", true);
        assertTrue(scanned.adRequested);
        assertNull(scanned.interstitialAd);
        scanned.onBackPressed();
        assertTrue(scanned.isFinishing());

        // With the premium subscription set, no ad is requested, and up finishes the activity.
        PreferenceHelper.setPremium(app, Constant.PREMIUM_SUBSCRIBE);
        ScanActivity premium = open(Constant.TYPE_TEXT, "no ad", true);
        assertFalse(premium.adRequested);
        premium.onSupportNavigateUp();
        assertTrue(premium.isFinishing());
    }
}
