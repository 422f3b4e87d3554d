/*
 * Drives the generator tab of the main screen and checks which screen each grid item starts and
 * with which extras. The click helper scrolls the RecyclerView so the item's view holder exists,
 * idles, clicks the item, and returns the next started intent, or null when nothing started. The
 * first test walks the grid: position 1 opens text prefilled from the clipboard, 2 to 8 open the
 * other generators, 10 to 21 open the barcode types, and 9 starts nothing. The second test first
 * stores one generated code, then checks that the header at position 0 opens it or the history.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.fragment;

import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.idle;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.onWorker;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.resetDatabase;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.showTab;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.startMain;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateBarcodeActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateContactActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateEmailActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateHistoryActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateLinkActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateMessageActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GeneratePhoneActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateTextActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.GenerateWifiActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.MainActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.QRCodeActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;
import com.dalrovex.qrcode.barcode.scanner.reader.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.entity.ScanRecord;

@RunWith(RobolectricTestRunner.class)
public class GenerateFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void fresh() throws Exception {
        resetDatabase();
    }

    /**
     * Scrolling comes first because findViewHolderForAdapterPosition returns null for positions
     * that are not laid out, and idle lets the scroll take effect before the lookup.
     */
    private static Intent click(MainActivity activity, GenerateFragment generate, int position) {
        generate.recyclerView.scrollToPosition(position);
        idle();
        generate.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        // getNextStartedActivity consumes the intent, so each call sees only what this click
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Intent intent, Class<? extends Activity> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void eachGridPositionOpensItsGenerator() {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("t", "copied"));
        // The clipboard already holds the plain text "copied" when the main screen starts.
        MainActivity activity = startMain();
        GenerateFragment generate = (GenerateFragment) showTab(activity, 2);

        // Position 1 is the text generator, and its "text" extra is expected to carry the
        // clipboard's plain text.
        Intent text = click(activity, generate, 1);
        assertOpens(text, GenerateTextActivity.class);
        assertEquals("copied", text.getStringExtra("text"));
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newRawUri("u", Uri.parse("content://media/1")));
        // The clip has been replaced by a URI-only clip with no text, and the text generator then
        // gets an empty string, neither null nor the URI.
        assertEquals("", click(activity, generate, 1).getStringExtra("text"));
        // screens[i] belongs to grid position i + 2; GenerateTextActivity appears here at position
        // 7 as well as at position 1.
        Class<?>[] screens = {GeneratePhoneActivity.class, GenerateEmailActivity.class, GenerateLinkActivity.class,
                GenerateMessageActivity.class, GenerateContactActivity.class, GenerateTextActivity.class, GenerateWifiActivity.class};
        for (int position = 2; position <= 8; position++) {
            Intent intent = click(activity, generate, position);
            assertOpens(intent, (Class<? extends Activity>) screens[position - 2]);
            // Only position 1 adds a "text" extra; position 7 opens the same screen without one.
            assertFalse(intent.hasExtra("text"));
        }
        // barcodeTypes[i] is the "type" extra expected at position i + 10; for example, position
        // 17 gives barcodeTypes[7], EAN-8.
        int[] barcodeTypes = {Constant.BARCODE_CODE39, Constant.BARCODE_CODE93, Constant.BARCODE_CODE128, Constant.BARCODE_PDF417,
                Constant.BARCODE_CODABAR, Constant.BARCODE_DATA_MATRIX, Constant.BARCODE_AZTEC, Constant.BARCODE_EAN8,
                Constant.BARCODE_EAN13, Constant.BARCODE_UPC_A, Constant.BARCODE_UPC_E, Constant.BARCODE_ITF};
        for (int position = 10; position <= 21; position++) {
            Intent intent = click(activity, generate, position);
            assertOpens(intent, GenerateBarcodeActivity.class);
            assertEquals(barcodeTypes[position - 10], intent.getIntExtra("type", -1));
        }
        // Position 9, numbered between the generators and the barcode types, starts nothing, so
        // click returns null.
        assertNull(click(activity, generate, 9));
    }

    @Test
    public void headerShowsTheNewestCodeAndOpensItOrTheHistory() throws Exception {
        // The code is stored before the main screen starts, so the header has a newest code to
        // show once the list loads.
        int id = onWorker(() -> (int) AppDatabaseObject.getInstance(app).outputDao()
                .insert(new ScanRecord("12345670", 5L, "", "", Constant.BARCODE_EAN8, Constant.TYPE_BARCODE, 0)));
        MainActivity activity = startMain();
        GenerateFragment generate = (GenerateFragment) showTab(activity, 2);
        // The test waits for the adapter's full count of 24 before it reads position 0, so the
        // header is taken from the list after loading.
        waitFor(() -> generate.adapter.getItemCount() == 24);
        idle();
        // The header view is looked up once and used for both clicks below.
        View header = generate.recyclerView.findViewHolderForAdapterPosition(0).itemView;

        // The newest-code area opens QRCodeActivity with the stored row's type, barcode type,
        // content, and the id that insert returned.
        header.findViewById(R.id.lastHistoryWrapper).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertOpens(intent, QRCodeActivity.class);
        assertEquals(Constant.TYPE_BARCODE, intent.getIntExtra("type", -1));
        assertEquals(Constant.BARCODE_EAN8, intent.getIntExtra("barcodeType", -1));
        assertEquals("12345670", intent.getStringExtra("content"));
        assertEquals(id, intent.getIntExtra("id", -1));

        header.findViewById(R.id.historyWrapper).performClick();
        assertOpens(shadowOf(activity).getNextStartedActivity(), GenerateHistoryActivity.class);
        // Grid clicks still work after the header clicks: position 11 is CODE93 and opens the
        // barcode generator.
        assertOpens(click(activity, generate, 11), GenerateBarcodeActivity.class);
    }
}
