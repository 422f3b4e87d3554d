package app.scanner;

import android.app.Activity;

import java.util.List;

public final class PurchaseResponseHandler {
    public final BillingManager manager;
    public final int responseCode;

    public PurchaseResponseHandler(BillingManager manager, int responseCode) {
        this.manager = manager;
        this.responseCode = responseCode;
    }

    public final void onPurchasesResponse(c.a.a.a.f billingResult, List purchasesList) {
        BillingManager manager = this.manager;
        int responseCode = this.responseCode;
        ((Activity) manager.context).runOnUiThread(new PurchaseListTask(manager, purchasesList, responseCode));
    }
}
