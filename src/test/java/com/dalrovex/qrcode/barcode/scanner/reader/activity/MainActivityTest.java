/*
 * Checks the main screen under Robolectric on a database emptied before and after each test. It
 * covers three areas: the four bottom-navigation tabs kept in step with the pager, the rating
 * prompt shown on leaving, and images shared into the app. Rating tests open the screen with
 * startMain, press back and answer the prompt through leave, then read the stored answer from
 * shared preferences with rating. Sharing tests build a PNG send intent with share. They then
 * check that a found code is stored, copied and opened in ScanActivity, or that a toast reports
 * that no code was found.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.activity;

import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.idle;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.onWorker;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.pngUri;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.resetDatabase;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.showTab;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.startMain;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.RatingBar;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.fragment.GenerateFragment;
import com.dalrovex.qrcode.barcode.scanner.reader.fragment.HistoryFragment;
import com.dalrovex.qrcode.barcode.scanner.reader.fragment.ScannerFragment;
import com.dalrovex.qrcode.barcode.scanner.reader.database.AppDatabaseObject;
import com.dalrovex.qrcode.barcode.scanner.reader.fragment.SettingFragment;
import com.dalrovex.qrcode.barcode.scanner.reader.support.ShadowMediaImages;
import com.dalrovex.qrcode.barcode.scanner.reader.util.BitmapUtil;
import com.dalrovex.qrcode.barcode.scanner.reader.util.Constant;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.entity.HistoryEntry;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void fresh() throws Exception {
        resetDatabase();
    }

    @Test
    public void fourTabsWithNavigationAndPagerInStep() {
        MainActivity activity = startMain();
        assertEquals(4, activity.bottomNavigationView.getMenu().size());
        assertTrue(activity.getPage(0) instanceof ScannerFragment);
        // The value returned by showTab is checked as the fragment of each tab: scanner, history,
        // generate and settings for pages 0 to 3. The pager follows each choice.
        assertTrue(showTab(activity, 1) instanceof HistoryFragment);
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(showTab(activity, 2) instanceof GenerateFragment);
        assertTrue(showTab(activity, 3) instanceof SettingFragment);
        assertEquals(3, activity.viewPager.getCurrentItem());

        // The link also runs from the pager to the navigation: moving the pager to page index 1
        // selects R.id.page_2.
        activity.viewPager.setCurrentItem(1, false);
        idle();
        assertEquals(R.id.page_2, activity.bottomNavigationView.getSelectedItemId());
    }

    /** Leaves the main screen and answers the rating prompt with the given stars, or later. */
    private MainActivity leave(float stars, int button) {
        MainActivity activity = startMain();
        // Pressing back shows the rating prompt instead of closing. After either button the dialog
        // is gone and the activity is finishing.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        return activity;
    }

    /**
     * Returns 0 when no answer is stored, as after later, and -1 once a rating has been submitted.
     */
    private int rating() {
        return app.getSharedPreferences(Constant.PREF_FILES, Context.MODE_PRIVATE).getInt("rating", 0);
    }

    @Test
    public void leavingAsksForARatingUntilAnswered() {
        // Later keeps the default 0, so the next exit asks again.
        leave(3, R.id.laterButton);
        assertEquals(0, rating());

        // Submitting two stars shows the feedback toast and stores -1.
        leave(2, R.id.submitButton);
        assertEquals(app.getString(R.string.rating_feedback), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, rating());

        // prompt holds the dialog from the previous leave. Back on the answered screen finishes
        // without showing a newer dialog, so the latest dialog is still that same object.
        MainActivity answered = startMain();
        Dialog prompt = ShadowDialog.getLatestDialog();
        answered.onBackPressed();
        assertTrue(answered.isFinishing());
        assertTrue(prompt == ShadowDialog.getLatestDialog());
    }

    @Test
    public void highRatingOpensTheStorePage() {
        // Five stars also stores -1, and it opens the store listing for this package with
        // ACTION_VIEW.
        MainActivity activity = leave(5, R.id.submitButton);
        assertEquals(-1, rating());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
    }

    /**
     * Builds and sets up the activity as if a PNG had been shared to it, with the picture behind
     * the URI returned by pngUri.
     */
    private MainActivity share(Bitmap picture) throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, pngUri(picture, "shared.png"));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Native graphics mode gives real pixels, so the shared QR image can be decoded.
     * ShadowMediaImages is installed for this test only.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ShadowMediaImages.class)
    public void sharedImageIsScannedStoredAndOpened() throws Exception {
        // With the clipboard option on, the scanned text must also land on the clipboard, which is
        // checked at the end.
        PreferenceHelper.toggleClipboardOn(app);
        MainActivity activity = share(BitmapUtil.generateQRCode("SMSTO:555:hi", Color.BLACK, null));
        // The one-element array lets the lambda keep the intent it fetched. getNextStartedActivity
        // removes each intent it returns, so intents without a component are skipped until the
        // explicit ScanActivity intent appears.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
                && started[0].getComponent() != null);
        assertEquals(ScanActivity.class.getName(), started[0].getComponent().getClassName());
        // The scan flag and the id extra point at the history row just stored, and the SMSTO text
        // is stored with the SMS type.
        assertTrue(started[0].getBooleanExtra("scan", false));
        HistoryEntry stored = onWorker(() -> AppDatabaseObject.getInstance(app).codeDao().getById(started[0].getIntExtra("id", 0)));
        assertEquals("SMSTO:555:hi", stored.text);
        assertEquals(Constant.TYPE_SMS, stored.type);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SMSTO:555:hi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharedImageWithoutCodeSaysSo() throws Exception {
        // An all-white bitmap holds no code, so the error toast must appear and nothing is stored
        // under id 1.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        share(blank);
        waitFor(() -> app.getString(R.string.qr_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(onWorker(() -> AppDatabaseObject.getInstance(app).codeDao().getById(1)));
    }
}
