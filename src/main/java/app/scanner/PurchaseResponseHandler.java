/*
 * Receives the asynchronous purchase query and forwards the list, with the premium flag captured
 * when the query started, to a PurchaseListTask on the UI thread.
 */
package app.scanner;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

public final class PurchaseResponseHandler implements PurchasesResponseListener {
    public final BillingManager manager;
    /**
     * This holds the stored premium flag, not a billing response code.
     */
    public final int responseCode;

    public PurchaseResponseHandler(BillingManager manager, int responseCode) {
        this.manager = manager;
        this.responseCode = responseCode;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
        BillingManager manager = this.manager;
        // The billing result is not consulted, and the list is passed on as given.
        int responseCode = this.responseCode;
        ((Activity) manager.context).runOnUiThread(new PurchaseListTask(manager, purchasesList, responseCode));
    }
}
