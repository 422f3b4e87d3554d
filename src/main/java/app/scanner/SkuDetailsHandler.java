/*
 * Receives product details from the billing client. It caches the first entry on the manager for
 * getPrice, then signals readiness on the UI thread.
 */
package app.scanner;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;
import java.util.Objects;

public final class SkuDetailsHandler implements SkuDetailsResponseListener {
    public final BillingManager manager;

    public SkuDetailsHandler(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        BillingManager manager = this.manager;
        Objects.requireNonNull(manager);
        // Only an OK response (code 0) with at least one entry is used; anything else leaves the
        // cached details unchanged and sends no callback.
        if (billingResult.getResponseCode() == 0 && skuDetailsList != null && skuDetailsList.size() > 0) {
            manager.skuDetails = skuDetailsList.get(0);
            ((Activity) manager.context).runOnUiThread(new SkuReadyTask(manager));
        }
    }
}
