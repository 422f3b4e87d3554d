/*
 * Posts a PurchaseQueryTask to the UI thread for the manager's context, carrying the purchase list
 * and the stored flag. When this task already runs on the UI thread, runOnUiThread executes the
 * inner task immediately.
 */
package app.scanner;

import android.app.Activity;

import java.util.List;

public final class PurchaseListTask implements Runnable {
    public final BillingManager manager;
    public final List purchases;
    public final int responseCode;

    public PurchaseListTask(BillingManager manager, List purchases, int responseCode) {
        this.manager = manager;
        this.purchases = purchases;
        this.responseCode = responseCode;
    }

    @Override
    public final void run() {
        BillingManager manager = this.manager;
        List purchases = this.purchases;
        int responseCode = this.responseCode;
        ((Activity) manager.context).runOnUiThread(new PurchaseQueryTask(manager, purchases, responseCode));
    }
}
