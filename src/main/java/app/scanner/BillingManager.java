package app.scanner;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import c.a.a.a.p;
import c.a.a.a.q;
import c.a.a.a.r;
import c.a.a.a.v;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dalrovex.qrcode.barcode.scanner.reader.R;

import java.util.List;

import org.json.JSONObject;

public class BillingManager implements c.a.a.a.d_2, c.a.a.a.g {
    public c.a.a.a.b_2 billingClient;

    public BillingListener listener;

    public SkuDetails skuDetails;

    public Context context;

    public BillingManager(Context context){
        this.context = context;
    }

    public String getPrice(){
        if (c.c.b.d.a_2.Q(context) == 2) {
            return context.getResources().getString(R.string.pending);
        } else if (skuDetails != null){
            return skuDetails.b.has("original_price") ? skuDetails.b.optString("original_price") : skuDetails.b.optString("price");
        }
        return context.getResources().getString(R.string.premium_title);
    }

    // Acknowledges completed purchases and records pending ones
    public void b(c.a.a.a.f billingResult, List<Purchase> purchases) {
        if (billingResult.a == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.a() == 1) {
                    if (!purchase.c.optBoolean("acknowledged", true)) {
                        JSONObject jsonObject = purchase.c;
                        String token = jsonObject.optString("token", jsonObject.optString("purchaseToken"));
                        if (token == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        c.a.a.a.a_2 params = new c.a.a.a.a_2();
                        params.a = token;
                        c.a.a.a.b_2 billingClient = this.billingClient;
                        PurchaseAcknowledger acknowledgePurchaseResponseListener = new PurchaseAcknowledger(this);
                        c.a.a.a.c_2 client = (c.a.a.a.c_2) billingClient;
                        if (!client.a()) {
                            acknowledgePurchaseResponseListener.onAcknowledged(c.a.a.a.m.l);
                        } else if (TextUtils.isEmpty(params.a)) {
                            c.c.b.b.g.j.a_2.f("BillingClient", "Please provide a valid purchase token.");
                            acknowledgePurchaseResponseListener.onAcknowledged(c.a.a.a.m.i);
                        } else if (!client.k) {
                            acknowledgePurchaseResponseListener.onAcknowledged(c.a.a.a.m.b);
                        } else if (client.e(new r(client, params, acknowledgePurchaseResponseListener), 30000L, new q(acknowledgePurchaseResponseListener), client.b()) == null) {
                            acknowledgePurchaseResponseListener.onAcknowledged(client.d());
                        }
                    }
                } else if (purchase.a() == 2) {
                    if (c.c.b.d.a_2.Q(context) != 2) {
                        c.c.b.d.a_2.l0(context, 2);
                    }
                    listener.onPurchasePending();
                }
            }
        }
    }

    public void queryPurchases() {
        if (this.billingClient.a()) {
            int original = c.c.b.d.a_2.Q(context);
            c.a.a.a.b_2 billingClient = this.billingClient;
            PurchaseResponseHandler purchasesResponseListener = new PurchaseResponseHandler(this, original);
            c.a.a.a.c_2 client = (c.a.a.a.c_2) billingClient;
            if (!client.a()) {
                purchasesResponseListener.onPurchasesResponse(c.a.a.a.m.l, c.c.b.b.g.j.l.e);
            } else if (TextUtils.isEmpty("inapp")) {
                c.c.b.b.g.j.a_2.f("BillingClient", "Please provide a valid SKU type.");
                purchasesResponseListener.onPurchasesResponse(c.a.a.a.m.f, c.c.b.b.g.j.l.e);
            } else if (client.e(new c.a.a.a.h(client, "inapp", purchasesResponseListener), 30000L, new v(purchasesResponseListener), client.b()) == null) {
                purchasesResponseListener.onPurchasesResponse(client.d(), c.c.b.b.g.j.l.e);
            }
        } else {
            if (c.c.b.d.a_2.Q(context) != 1){
                listener.onQueryComplete();
            }
        }
    }

    public void startConnection() {
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        c.a.a.a.c_2 billingClient = new c.a.a.a.c_2(null, true, context, this);
        this.billingClient = billingClient;
        if (billingClient.a()) {
            c.c.b.b.g.j.a_2.e("BillingClient", "Service connection is valid. No need to re-initialize.");
        } else if (billingClient.a == 1) {
            c.c.b.b.g.j.a_2.f("BillingClient", "Client is already in the process of connecting to billing service.");
        } else if (billingClient.a == 3) {
            c.c.b.b.g.j.a_2.f("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
        } else {
            billingClient.a = 1;
            p holder = billingClient.d;
            c.a.a.a.o receiver = holder.b;
            Context context = holder.a;
            IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            if (!receiver.b) {
                context.registerReceiver(receiver.c_4.b, intentFilter);
                receiver.b = true;
            }
            c.c.b.b.g.j.a_2.e("BillingClient", "Starting in-app billing setup.");
            billingClient.g = new c.a.a.a.l(billingClient, this);
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            List<ResolveInfo> queryIntentServices = billingClient.e.getPackageManager().queryIntentServices(intent, 0);
            if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
                ServiceInfo serviceInfo = queryIntentServices.get(0).serviceInfo;
                if (serviceInfo != null) {
                    String str = serviceInfo.packageName;
                    String str2 = serviceInfo.name;
                    if (!"com.android.vending".equals(str) || str2 == null) {
                        c.c.b.b.g.j.a_2.f("BillingClient", "The device doesn't have valid Play Store.");
                    } else {
                        ComponentName componentName = new ComponentName(str, str2);
                        Intent intent2 = new Intent(intent);
                        intent2.setComponent(componentName);
                        intent2.putExtra("playBillingLibraryVersion", billingClient.b);
                        if (billingClient.e.bindService(intent2, billingClient.g, 1)) {
                            c.c.b.b.g.j.a_2.e("BillingClient", "Service was bonded successfully.");
                            return;
                        } else {
                            c.c.b.b.g.j.a_2.f("BillingClient", "Connection to Billing service is blocked.");
                        }
                    }
                }
            }
            billingClient.a = 0;
            c.c.b.b.g.j.a_2.e("BillingClient", "Billing service unavailable on device.");
        }
        queryPurchases();
    }
    public interface BillingListener {
        void onSkuDetailsReady();

        void onQueryComplete();

        void onPurchaseAcknowledged();

        void onPurchasePending();
    }
}
