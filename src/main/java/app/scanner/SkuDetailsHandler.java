package app.scanner;

import android.app.Activity;

import com.android.billingclient.api.SkuDetails;

import java.util.List;
import java.util.Objects;

public final class SkuDetailsHandler {
    public final BillingManager manager;

    public SkuDetailsHandler(BillingManager manager) {
        this.manager = manager;
    }

    public final void onSkuDetailsResponse(c.a.a.a.f billingResult, List skuDetailsList) {
        BillingManager manager = this.manager;
        Objects.requireNonNull(manager);
        if (billingResult.a == 0 && skuDetailsList != null && skuDetailsList.size() > 0) {
            manager.skuDetails = (SkuDetails) skuDetailsList.get(0);
            ((Activity) manager.context).runOnUiThread(new SkuReadyTask(manager));
        }
    }
}
