/*
 * Applies one purchase query result on the UI thread. It updates the stored premium flag from the
 * first purchase and notifies the manager's listener. When there are no purchases, it also
 * requests details for the pro_version product. The responseCode field holds the flag value read
 * before the query, so each setPremium call runs only when the value really changes.
 */
package app.scanner;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsParams;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class PurchaseQueryTask implements Runnable {
    public final BillingManager manager;
    public final List purchases;
    public final int responseCode;

    public PurchaseQueryTask(BillingManager manager, List purchases, int responseCode) {
        this.manager = manager;
        this.purchases = purchases;
        this.responseCode = responseCode;
    }

    @Override
    public final void run() {
        BillingManager manager = this.manager;
        List purchases = this.purchases;
        int responseCode = this.responseCode;
        Objects.requireNonNull(manager);
        // Only the first purchase is examined. The list must not be null.
        if (purchases.size() > 0) {
            Purchase purchase = (Purchase) purchases.get(0);
            if (purchase.getPurchaseState() == 1) {
                // For example, with a stored 0 and a purchased item, this writes 1. With a stored
                // 1, it writes nothing.
                if (responseCode != 1) {
                    PreferenceHelper.setPremium(manager.context, 1);
                }
            } else if (purchase.getPurchaseState() != 2) {
                // States other than purchased and pending return without notifying the listener.
                return;
            } else {
                if (responseCode != 2) {
                    PreferenceHelper.setPremium(manager.context, 2);
                }
            }
            manager.listener.onQueryComplete();
        } else {
            // With no purchases, the flag drops to 0 if it was 1 or 2.
            if (responseCode != 0) {
                PreferenceHelper.setPremium(manager.context, 0);
            }
            manager.listener.onQueryComplete();
            // No purchase yet: load the details of the pro version product
            List<String> skuIds = Collections.singletonList("pro_version");
            ArrayList<String> skuList = new ArrayList<>(skuIds);
            BillingClient billingClient = manager.billingClient;
            SkuDetailsHandler skuDetailsHandler = new SkuDetailsHandler(manager);
            // SkuDetailsHandler caches the result and signals onSkuDetailsReady.
            billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType("inapp").build(), skuDetailsHandler);
        }
    }
}
