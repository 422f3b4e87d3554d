/*
 * Connects to Google Play Billing for one in-app product, keeps a premium status in preferences
 * and reports progress through a BillingListener. The caller must pass an Activity as context,
 * call setListener, then call setUpBillingClient. The connection callback then runs
 * queryPurchases, which records the status from the first owned purchase or, when none exists,
 * fetches the product details into skuDetail. getSkuPrice and launchBillingFlow read that cached
 * detail, and the purchase flow's result comes back through onPurchasesUpdated into
 * handlePurchase, which acknowledges new purchases. Listener methods are called without a null
 * check, so the listener must be set before any callback can arrive.
 */
package com.dalrovex.qrcode.barcode.scanner.reader.util;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.dalrovex.qrcode.barcode.scanner.reader.R;

import java.util.Collections;
import java.util.List;

public class BillingUtil implements BillingClientStateListener, PurchasesUpdatedListener {

    /**
     * Cast to Activity for UI-thread posts and for launching the purchase flow, so anything other
     * than an Activity throws ClassCastException there.
     */
    private Context context;
    /**
     * Null until setUpBillingClient runs; queryPurchases and launchBillingFlow both dereference
     * it.
     */
    private BillingClient billingClient;

    /**
     * Filled only by the details query in queryPurchases, and only when no purchase is owned, so
     * it stays null for subscribed or pending users.
     */
    private SkuDetails skuDetail;

    private BillingListener listener;

    public BillingUtil(Context context) {
        this.context = context;
    }

    /**
     * A purchased item is acknowledged only once. The premium flag is written and
     * onPurchasedSucceed is posted to the UI thread when the acknowledge callback runs, whatever
     * its result. Already acknowledged purchases and states other than purchased or pending change
     * nothing.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    PreferenceHelper.setPremium(context, Constant.PREMIUM_SUBSCRIBE);
                    ((Activity) context).runOnUiThread(() -> listener.onPurchasedSucceed());
                });
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING){
            // Writes the preference only when the stored value differs.
            if (PreferenceHelper.isPremium(context) != Constant.PREMIUM_PENDING) {
                PreferenceHelper.setPremium(context, Constant.PREMIUM_PENDING);
            }
            listener.onPurchasedPending();
        }
    }

    /**
     * Pending status takes precedence over the price, so a user waiting on payment sees the
     * pending text even after details load. Without details, the premium title string is shown.
     */
    public String getSkuPrice() {
        String result;
        if (PreferenceHelper.isPremium(context) == Constant.PREMIUM_PENDING) {
            result = context.getResources().getString(R.string.pending);
        } else if (skuDetail != null){
            result = skuDetail.getOriginalPrice();
        } else {
            result = context.getResources().getString(R.string.premium_title);
        }

        return result;
    }

    /**
     * Does nothing until the product details have loaded; the outcome arrives later through
     * onPurchasesUpdated.
     */
    public void launchBillingFlow() {
        if (skuDetail != null) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetail)
                    .build();

            billingClient.launchBillingFlow((Activity) context, billingFlowParams);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Still reports loaded unless the stored status is already subscribed.
        if (PreferenceHelper.isPremium(context) != Constant.PREMIUM_SUBSCRIBE) {
            listener.onLoaded();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // The response code is not checked here; queryPurchases relies on isReady instead.
        queryPurchases();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Cancelled or failed flows and a null purchase list are ignored.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    public void queryPurchases() {
        if (!billingClient.isReady()) {
            if (PreferenceHelper.isPremium(context) != Constant.PREMIUM_SUBSCRIBE) {
                listener.onLoaded();
            }
            return;
        }

        // Read before the async call so the callback can skip rewriting an unchanged status.
        int oldStatus = PreferenceHelper.isPremium(context);

        // The callback body runs on the UI thread, where the listener and preferences are touched.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, list) ->
                ((Activity) context).runOnUiThread(() -> ((Activity) context).runOnUiThread(() -> {

            // Only the first purchase decides the status; a state other than purchased or pending
            // leaves the status as it is and calls no listener method.
            if (list.size() > 0) {
                Purchase purchase = list.get(0);

                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (oldStatus != Constant.PREMIUM_SUBSCRIBE) {
                        PreferenceHelper.setPremium(context, Constant.PREMIUM_SUBSCRIBE);
                    }
                    listener.onLoaded();
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    if (oldStatus != Constant.PREMIUM_PENDING) {
                        PreferenceHelper.setPremium(context, Constant.PREMIUM_PENDING);
                    }
                    listener.onLoaded();
                }
            } else {
                // No owned purchase: the status resets to not subscribed and the listener is told
                // loading finished. Only then is the price for pro_version requested.
                if (oldStatus != Constant.PREMIUM_NOT_SUBSCRIBE) {
                    PreferenceHelper.setPremium(context, Constant.PREMIUM_NOT_SUBSCRIBE);
                }
                listener.onLoaded();

                List<String> skuList = Collections.singletonList("pro_version");
                SkuDetailsParams allSkuParams = SkuDetailsParams.newBuilder()
                        .setSkusList(skuList)
                        .setType(BillingClient.SkuType.INAPP)
                        .build();

                // skuDetail is set on the billing callback thread and onSkuLoaded is posted to the
                // UI thread; on failure or an empty list nothing is reported.
                billingClient.querySkuDetailsAsync(allSkuParams, (skuResult, skuList1) -> {
                    if (skuResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuList1 != null && skuList1.size() > 0) {
                        skuDetail = skuList1.get(0);
                        ((Activity) context).runOnUiThread(() -> listener.onSkuLoaded());
                    }
                });
            }
        })));
    }

    public void setListener(BillingListener listener) {
        this.listener = listener;
    }

    /**
     * enablePendingPurchases lets purchases arrive in the PENDING state handled above; this object
     * serves as both the purchases listener and the connection listener.
     */
    public void setUpBillingClient() {
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        billingClient.startConnection(this);
    }

    /**
     * onLoaded follows a status check or an unready or lost connection, onSkuLoaded follows the
     * price becoming available, and the two purchase methods are called from handlePurchase.
     */
    public interface BillingListener {
        void onLoaded();

        void onSkuLoaded();

        void onPurchasedSucceed();

        void onPurchasedPending();
    }
}
