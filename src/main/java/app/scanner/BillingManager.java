/*
 * Connects to Play Billing and keeps the app's stored premium flag in step with the account's
 * in-app purchases. The flag uses three values: 0 for none, 1 for owned and 2 for pending. Queries
 * go out to handler classes, and their results come back through the UI thread to the
 * BillingListener. Product details cached here supply the displayed price. The listener must be
 * set before the connection starts, because every path ends in a callback on it.
 */
package app.scanner;

import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.dalrovex.qrcode.barcode.scanner.reader.R;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;

import java.util.List;

public class BillingManager implements BillingClientStateListener, PurchasesUpdatedListener {
    public BillingClient billingClient;

    public BillingListener listener;

    public SkuDetails skuDetails;

    public Context context;

    public BillingManager(Context context){
        this.context = context;
    }

    /**
     * With a pending flag, it returns the pending text. With loaded details, it returns the
     * original price. Otherwise it falls back to the premium title string.
     */
    public String getPrice(){
        if (PreferenceHelper.isPremium(context) == 2) {
            return context.getResources().getString(R.string.pending);
        } else if (skuDetails != null){
            return skuDetails.getOriginalPrice();
        }
        return context.getResources().getString(R.string.premium_title);
    }

    // Acknowledges completed purchases and records pending ones
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Response 0 is OK. Purchase state 1 is purchased and 2 is pending; other states are
        // ignored.
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == 1) {
                    // Acknowledgement is requested only once. PurchaseAcknowledger then stores the
                    // owned flag and notifies the listener.
                    if (!purchase.isAcknowledged()) {
                        String token = purchase.getPurchaseToken();
                        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
                        BillingClient billingClient = this.billingClient;
                        PurchaseAcknowledger acknowledgePurchaseResponseListener = new PurchaseAcknowledger(this);
                        billingClient.acknowledgePurchase(params, acknowledgePurchaseResponseListener);
                    }
                } else if (purchase.getPurchaseState() == 2) {
                    if (PreferenceHelper.isPremium(context) != 2) {
                        PreferenceHelper.setPremium(context, 2);
                    }
                    listener.onPurchasePending();
                }
            }
        }
    }

    public void queryPurchases() {
        if (this.billingClient.isReady()) {
            // The current stored flag travels with the query, so later tasks write the preference
            // only when the value changes.
            int original = PreferenceHelper.isPremium(context);
            BillingClient billingClient = this.billingClient;
            PurchaseResponseHandler purchasesResponseListener = new PurchaseResponseHandler(this, original);
            billingClient.queryPurchasesAsync("inapp", purchasesResponseListener);
        } else {
            // When not ready, the listener hears completion unless the user is already stored as
            // owning the product.
            if (PreferenceHelper.isPremium(context) != 1){
                listener.onQueryComplete();
            }
        }
    }

    public void startConnection() {
        BillingClient billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        this.billingClient = billingClient;
        // The connection is asynchronous. The query below may see an unready client and take the
        // fallback branch, and onBillingSetupFinished queries again.
        billingClient.startConnection(this);
        queryPurchases();
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        queryPurchases();
    }

    @Override
    public void onBillingServiceDisconnected() {
        if (PreferenceHelper.isPremium(context) != 1) {
            listener.onQueryComplete();
        }
    }

    public interface BillingListener {
        void onSkuDetailsReady();

        void onQueryComplete();

        void onPurchaseAcknowledged();

        void onPurchasePending();
    }
}
