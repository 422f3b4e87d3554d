/*
 * Checks BillingUtil on a plain Activity where no billing store answers. After setUpBillingClient
 * and an idle main looper, the listener has heard only onLoaded, the stored status stays not
 * determined, and launchBillingFlow starts nothing. getSkuPrice then answers from the stored
 * status. queryPurchases with a subscription stored calls no listener method.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingUtilTest {

    @Test
    public void withoutStoreTheAppStaysUnpaid() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Records callbacks in order, so the list shows both which ones ran and how many times.
        List<String> heard = new ArrayList<>();
        BillingUtil billingUtil = new BillingUtil(activity);
        billingUtil.setListener(new BillingUtil.BillingListener() {
            public void onLoaded() { heard.add("loaded"); }
            public void onSkuLoaded() { heard.add("sku"); }
            public void onPurchasedSucceed() { heard.add("purchased"); }
            public void onPurchasedPending() { heard.add("pending"); }
        });
        billingUtil.setUpBillingClient();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Constant.PREMIUM_NOT_DETERMINE, PreferenceHelper.isPremium(activity));
        // With no store product loaded, the price is a fixed label rather than a store price; once
        // the status is pending, it becomes the pending label.
        assertEquals("Remove ads", billingUtil.getSkuPrice());
        billingUtil.launchBillingFlow();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Constant.PREMIUM_NOT_DETERMINE, PreferenceHelper.isPremium(activity));
        assertEquals(List.of("loaded"), heard);

        PreferenceHelper.setPremium(activity, Constant.PREMIUM_PENDING);
        assertEquals("Pending", billingUtil.getSkuPrice());
        PreferenceHelper.setPremium(activity, Constant.PREMIUM_SUBSCRIBE);
        billingUtil.queryPurchases();
        assertEquals(List.of("loaded"), heard);
    }
}
