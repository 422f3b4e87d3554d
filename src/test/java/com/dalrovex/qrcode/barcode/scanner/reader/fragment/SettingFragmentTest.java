/*
 * Drives the settings tab of the main screen under Robolectric and checks what its rows and its
 * premium panel do. Each test starts MainActivity, switches the bottom navigation to position 3
 * through showTab, and clicks rows fetched by row, which scrolls the RecyclerView so the holder is
 * bound before it is read. The results are then read back in three ways: stored settings through
 * PreferenceHelper, intents recorded by the shadow activity, and the state of the fragment's
 * views. The premium test sets the stored status itself before the screen starts, because the
 * panel is built from it.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.fragment;

import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.idle;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.showTab;
import static com.dalrovex.qrcode.barcode.scanner.reader.support.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.activity.MainActivity;
import com.dalrovex.qrcode.barcode.scanner.reader.util.Constant;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;
import com.dalrovex.qrcode.barcode.scanner.reader.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    /**
     * The Robolectric application; PreferenceHelper reads the settings the fragment writes through
     * it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so the method
     * scrolls to the position and idles the main looper first; without that, a row below the
     * visible area would throw a NullPointerException on itemView.
     */
    private static View row(SettingFragment setting, int position) {
        setting.recyclerView.scrollToPosition(position);
        idle();
        return setting.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Rows 1 to 4 are each clicked once: the first two end off and the next two end on, so each
     * click flips its own setting. A second click on row 3 turns clipboard off again and leaves
     * the other settings alone.
     */
    @Test
    public void switchesStoreTheirSettingsAndDarkModeRecreatesTheScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        SettingFragment setting = (SettingFragment) showTab(activity, 3);
        row(setting, 1).performClick();
        row(setting, 2).performClick();
        row(setting, 3).performClick();
        row(setting, 4).performClick();
        assertFalse(PreferenceHelper.isSoundOn(app));
        assertFalse(PreferenceHelper.isVibrateOn(app));
        assertTrue(PreferenceHelper.isClipboardOn(app));
        assertTrue(PreferenceHelper.isOpenWebOn(app));
        row(setting, 3).performClick();
        assertFalse(PreferenceHelper.isClipboardOn(app));

        // The day theme's primary colour, read before dark mode is switched on, so it can be
        // compared with the recreated screen.
        int dayPrimary = ResourceUtil.getColor(activity, R.attr.colorPrimary);
        row(setting, 5).performClick();
        assertTrue(PreferenceHelper.isDarkModeOn(app));
        // Lets the recreation that row 5 starts run to the end; after it, controller.get() returns
        // the new activity instead of the old one.
        idle();
        MainActivity recreated = controller.get();
        // Reference comparison: a recreated activity is a new object.
        assertTrue(recreated != activity);
        // The recreated activity's theme resolves colorPrimary to the night colour resource, which
        // differs from the day value read earlier.
        assertEquals(app.getColor(R.color.colorPrimaryNight), ResourceUtil.getColor(recreated, R.attr.colorPrimary));
        assertTrue(dayPrimary != ResourceUtil.getColor(recreated, R.attr.colorPrimary));
    }

    /**
     * Rows 7 to 10 each start one activity, and getNextStartedActivity takes them off in order, so
     * each assertion reads the intent sent by its own click. Row 10 wraps the mail intent in
     * EXTRA_INTENT, as a chooser intent does, and its Uri's scheme-specific part is the address.
     * Row 11 only shows the version text in its title label.
     */
    @Test
    public void otherRowsSendTheirIntentsAndShowTheVersion() {
        MainActivity activity = startMain();
        SettingFragment setting = (SettingFragment) showTab(activity, 3);
        row(setting, 7).performClick();
        assertEquals("market://search?q=pub:Sample Studio", shadowOf(activity).getNextStartedActivity().getDataString());
        row(setting, 8).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        row(setting, 9).performClick();
        assertEquals("https://sample-studio.example/privacy_policy.html", shadowOf(activity).getNextStartedActivity().getDataString());
        row(setting, 10).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@sample-studio.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Version 3.0", ((TextView) row(setting, 11).findViewById(R.id.titleLabel)).getText().toString());
    }

    /**
     * The stored status decides the panel. Subscribed hides it, pending shows a disabled button
     * with the pending label, and not subscribed shows an enabled button with the premium title.
     */
    @Test
    public void premiumPanelFollowsThePurchaseStatusAndBuysNothingWithoutAStore() {
        PreferenceHelper.setPremium(app, Constant.PREMIUM_SUBSCRIBE);
        MainActivity activity = startMain();
        SettingFragment setting = (SettingFragment) showTab(activity, 3);
        assertEquals(View.GONE, setting.proWrapper.getVisibility());

        PreferenceHelper.setPremium(app, Constant.PREMIUM_PENDING);
        // The status is changed in preferences, and queryPurchases makes the already shown panel
        // follow it.
        activity.billingUtil.queryPurchases();
        assertEquals(View.VISIBLE, setting.proWrapper.getVisibility());
        assertFalse(setting.proButton.isEnabled());
        assertEquals(app.getString(R.string.pending), setting.proButton.getText().toString());

        PreferenceHelper.setPremium(app, Constant.PREMIUM_NOT_SUBSCRIBE);
        activity.billingUtil.queryPurchases();
        assertTrue(setting.proButton.isEnabled());
        assertEquals(app.getString(R.string.premium_title), setting.proButton.getText().toString());

        // With no store in the test environment, the buy click starts no activity and leaves the
        // stored status at not subscribed.
        setting.proButton.performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Constant.PREMIUM_NOT_SUBSCRIBE, PreferenceHelper.isPremium(app));
    }
}
