package app.scanner;

import android.text.TextUtils;

import c.a.a.a.t;
import c.a.a.a.w;

import com.android.billingclient.api.Purchase;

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
        if (purchases.size() > 0) {
            Purchase purchase = (Purchase) purchases.get(0);
            if (purchase.a() == 1) {
                if (responseCode != 1) {
                    c.c.b.d.a_2.l0(manager.context, 1);
                }
            } else if (purchase.a() != 2) {
                return;
            } else {
                if (responseCode != 2) {
                    c.c.b.d.a_2.l0(manager.context, 2);
                }
            }
            manager.listener.onQueryComplete();
        } else {
            if (responseCode != 0) {
                c.c.b.d.a_2.l0(manager.context, 0);
            }
            manager.listener.onQueryComplete();
            // No purchase yet: load the details of the pro version product
            List<String> skuIds = Collections.singletonList("pro_version");
            ArrayList<String> skuList = new ArrayList<>(skuIds);
            c.a.a.a.b_2 billingClient = manager.billingClient;
            SkuDetailsHandler skuDetailsHandler = new SkuDetailsHandler(manager);
            c.a.a.a.c_2 client = (c.a.a.a.c_2) billingClient;
            c.a.a.a.f billingResult;
            if (!client.a()) {
                billingResult = c.a.a.a.m.l;
            } else if (TextUtils.isEmpty("inapp")) {
                c.c.b.b.g.j.a_2.f("BillingClient", "Please fix the input params. SKU type can't be empty.");
                billingResult = c.a.a.a.m.f;
            } else {
                ArrayList<c.a.a.a.n> skuParams = new ArrayList<>();
                for (String sku : skuList) {
                    if (TextUtils.isEmpty(sku)) {
                        throw new IllegalArgumentException("SKU must be set.");
                    }
                    skuParams.add(new c.a.a.a.n(sku));
                }
                if (client.e(new t(client, "inapp", skuParams, skuDetailsHandler), 30000L, new w(skuDetailsHandler), client.b()) != null) {
                    return;
                }
                billingResult = client.d();
            }
            skuDetailsHandler.onSkuDetailsResponse(billingResult, null);
        }
    }
}
