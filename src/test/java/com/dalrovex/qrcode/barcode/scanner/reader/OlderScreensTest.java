/*
 * Drives the Scan, QRCode and app.scanner HistoryFragment screens under Robolectric, each test
 * starting and ending with an empty database. Rows are inserted through onWorker, and because
 * these screens load and save asynchronously, every check first polls with waitFor until the
 * expected state appears.
 */
package com.dalrovex.qrcode.barcode.scanner.reader;

import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.drawnColour;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.idle;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.onWorker;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.pictureColour;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.resetDatabase;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.shownBitmap;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.startMain;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;

import com.dalrovex.qrcode.barcode.scanner.reader.activity.WebActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;
import com.dalrovex.qrcode.barcode.scanner.reader.util.Constant;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ContentUtil;
import com.dalrovex.qrcode.barcode.scanner.reader.util.QRUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.data.entity.HistoryEntry;
import app.data.entity.ScanRecord;

@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void fresh() throws Exception {
        resetDatabase();
    }

    private Scan openScan(int type, String text) throws Exception {
        // The fourth HistoryEntry argument is the favourite flag: 0 here, and 1 for the favourite
        // row in the history test.
        int id = onWorker(() -> (int) AppDatabaseObject.getInstance(app).codeDao().insert(new HistoryEntry(text, 1000L, type, 0)));
        Scan scan = Robolectric.buildActivity(Scan.class, new Intent(app, Scan.class).putExtra("id", id)).setup().get();
        // The screen fills its views after reading the row, so waiting for infoView text ensures
        // later reads see the loaded record.
        waitFor(() -> scan.infoView.getText().length() > 0);
        return scan;
    }

    private String clipboard() {
        // Reads the first item of the primary clip. If nothing was ever copied the clip is null
        // and the test fails here.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void scanShowsTheStoredScanAndItsButtonsAct() throws Exception {
        Scan contact = openScan(Constant.TYPE_CONTACT, "MECARD:N:Ann;TEL:555;;");
        assertEquals(app.getString(R.string.contact), contact.titleView.getText().toString());
        assertEquals(ContentUtil.getListDateTime(1000L), contact.detailView.getText().toString());
        // For a MECARD with N:Ann and TEL:555, the info text lists one labelled line per field.
        assertEquals("Name: Ann\nPhone number: 555", contact.infoView.getText().toString());
        assertEquals(app.getString(R.string.add_contact), contact.primaryButton.getText().toString());
        assertEquals(app.getString(R.string.share), contact.quaternaryButton.getText().toString());
        contact.secondaryButton.performClick();
        // The secondary button copies only the name and the tertiary button only the phone number.
        assertEquals("Ann", clipboard());
        contact.tertiaryButton.performClick();
        assertEquals("555", clipboard());
        contact.quaternaryButton.performClick();
        // The started intent is a chooser, so the share intent itself is read from its
        // EXTRA_INTENT.
        Intent share = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Name: Ann\nPhone number: 555", share.getStringExtra(Intent.EXTRA_TEXT));

        Scan url = openScan(Constant.TYPE_URL, "https://example.com/a");
        // URL scans hide the share button, and their primary button opens WebActivity with the
        // scanned link as its "url" extra.
        assertEquals(View.GONE, url.quaternaryButton.getVisibility());
        url.primaryButton.performClick();
        Intent web = shadowOf(url).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/a", web.getStringExtra("url"));

        Scan tel = openScan(Constant.TYPE_TEL, "tel:5551234");
        tel.primaryButton.performClick();
        // A tel scan's primary button starts an intent whose data is the scanned text unchanged.
        assertEquals("tel:5551234", shadowOf(tel).getNextStartedActivity().getDataString());

        Scan text = openScan(Constant.TYPE_TEXT, "plain words");
        text.primaryButton.performClick();
        assertEquals("plain words", clipboard());
        text.secondaryButton.performClick();
        // The text scan's search button builds a web search URL with spaces turned into "+", so
        // "plain words" becomes "q=plain+words".
        assertEquals("http://www.google.com/#q=plain+words", shadowOf(text).getNextStartedActivity().getStringExtra("url"));

        text.favouriteImageView.performClick();
        // The favourite is stored asynchronously, so the test waits for the favourited icon before
        // checking that the stored row has favourite 1.
        waitFor(() -> shadowOf(text.favouriteImageView.getDrawable()).getCreatedFromResId() == R.drawable.favourited);
        assertEquals(1, onWorker(() -> AppDatabaseObject.getInstance(app).codeDao().getById(text.scanId)).favourite);

        shadowOf(text).clickMenuItem(R.id.menu_qr_code);
        Intent code = shadowOf(text).getNextStartedActivity();
        assertEquals(QRCode.class.getName(), code.getComponent().getClassName());
        assertEquals("plain words", code.getStringExtra("content"));
        assertEquals(Constant.TYPE_TEXT, code.getIntExtra("type", -1));
    }

    @Test
    public void wifiThatCannotBeAddedSaysSoAndEnablesNothing() throws Exception {
        // setAddNetworkFailure makes addNetwork fail. The screen must then show network_error and
        // enable no network.
        Scan wifi = openScan(Constant.TYPE_WIFI, "WIFI:S:Home;P:pw;T:WPA;;");
        WifiManager manager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(manager).setAddNetworkFailure();
        wifi.primaryButton.performClick();
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(manager).getLastEnabledNetwork());
    }

    @Test
    public void aRecordThatIsGoneClosesBothScreensAndTapsBeforeThenDoNothing() throws Exception {
        // Id 99 is never inserted after the reset, so the lookup finds nothing. Taps made before
        // it finishes must start no activity, and the screen must finish.
        Scan scan = Robolectric.buildActivity(Scan.class, new Intent(app, Scan.class).putExtra("id", 99)).setup().get();
        scan.primaryButton.performClick();
        shadowOf(scan).clickMenuItem(R.id.menu_qr_code);
        waitFor(scan::isFinishing);
        assertNull(shadowOf(scan).getNextStartedActivity());

        QRCode code = Robolectric.buildActivity(QRCode.class, new Intent(app, QRCode.class)
                .putExtra("type", Constant.TYPE_TEXT).putExtra("content", "gone").putExtra("id", 99)).setup().get();
        // QRCode given the same missing id must also ignore the share tap and finish.
        code.shareButton.performClick();
        waitFor(code::isFinishing);
        assertNull(shadowOf(code).getNextStartedActivity());
    }

    @Test
    public void theOtherHistoryListsFavouritesUnderTheirHeaderAndTheRestBelow() throws Exception {
        // The favourite "kept" row is newer (2000) and the other "seen" row is older (1000).
        int kept = onWorker(() -> (int) AppDatabaseObject.getInstance(app).codeDao().insert(new HistoryEntry("kept", 2000L, Constant.TYPE_TEXT, 1)));
        int seen = onWorker(() -> (int) AppDatabaseObject.getInstance(app).codeDao().insert(new HistoryEntry("seen", 1000L, Constant.TYPE_TEXT, 0)));
        app.scanner.fragment.HistoryFragment history = new app.scanner.fragment.HistoryFragment();
        startMain().getSupportFragmentManager().beginTransaction().add(android.R.id.content, history).commitNow();
        // Three display items means one header plus the two rows. Position 0 is the header, the
        // favourite is at 1 and the other row at 2.
        waitFor(() -> history.adapter.getItemCount() == 3);
        assertEquals(kept, ((HistoryEntry) history.adapter.displayItems.get(1)).id);
        assertEquals(seen, ((HistoryEntry) history.adapter.displayItems.get(2)).id);
    }

    private QRCode openCode(Intent intent) throws InterruptedException {
        QRCode code = Robolectric.buildActivity(QRCode.class, intent.setClass(app, QRCode.class)).setup().get();
        // The screen is ready only once the bitmap has been generated and placed in the image
        // view.
        waitFor(() -> code.qrBitmap != null && code.qrImageView.getDrawable() != null);
        return code;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanForAnUnpaidUserShowsItsContentAndAReadableButtonAboveTheEmptyBanner() throws Exception {
        Scan contact = openScan(Constant.TYPE_CONTACT, "MECARD:N:Ann;TEL:555;;");
        idle();
        // The ad container must hold exactly one child, and every listed view must be on screen
        // rather than pushed out.
        assertEquals(1, ((ViewGroup) contact.findViewById(R.id.adView)).getChildCount());
        for (View shown : new View[] {contact.titleView, contact.infoView, contact.primaryButton, contact.secondaryButton}) {
            assertTrue(shown.getGlobalVisibleRect(new Rect()));
        }
        // The button's drawn colour must match the background_button drawable, so the button stays
        // readable.
        assertEquals(pictureColour(R.drawable.background_button), drawnColour(contact.primaryButton));
    }

    @Test
    public void qrCodeDrawsRecoloursSavesSharesAndUpdates() throws Exception {
        QRCode code = openCode(new Intent().putExtra("type", Constant.TYPE_TEXT).putExtra("content", "older"));
        // The shown image is decoded back with QRUtil to prove that the drawn code carries the
        // content "older".
        assertEquals("older", QRUtil.scanQRImage(shownBitmap(code.qrImageView)).getText());
        idle();
        code.recyclerView.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(5, code.colorIndex);
        Bitmap shown = shownBitmap(code.qrImageView);
        boolean purple = false;
        // Scans row 400 for any pixel in QR_COLORS[5]. This expects the code to span that row
        // after recolouring with index 5.
        for (int x = 0; x < shown.getWidth(); x++) purple |= shown.getPixel(x, 400) == Color.parseColor(Constant.QR_COLORS[5]);
        assertTrue(purple);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        code.saveImageView.performClick();
        // Saving shows the file location, so the toast must start with "/" as an absolute path
        // does.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("/"));
        code.shareButton.performClick();
        Intent send = shadowOf(code).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Sharing passes a content Uri from the app's FileProvider authority rather than a file
        // path.
        assertEquals("com.dalrovex.qrcode.barcode.scanner.reader.fileprovider", uri.getAuthority());

        code.saveLabel.performClick();
        waitFor(code::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        // After the reset the first saved row is expected to get id 1, holding the text and colour
        // index 5.
        ScanRecord saved = onWorker(() -> AppDatabaseObject.getInstance(app).outputDao().getById(1));
        assertEquals("older", saved.text);
        assertEquals(5, saved.color);

        // Reopening with id 1 must restore colour 5 from the row. Choosing colour 2 and saving
        // then updates that same row instead of adding a new one.
        QRCode stored = openCode(new Intent().putExtra("type", Constant.TYPE_TEXT).putExtra("content", "older").putExtra("id", 1));
        waitFor(() -> stored.colorIndex == 5);
        assertEquals("older", QRUtil.scanQRImage(shownBitmap(stored.qrImageView)).getText());
        idle();
        stored.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        stored.saveLabel.performClick();
        waitFor(stored::isFinishing);
        assertEquals(2, onWorker(() -> AppDatabaseObject.getInstance(app).outputDao().getById(1)).color);
    }
}
