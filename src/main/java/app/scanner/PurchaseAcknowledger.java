package app.scanner;

import android.app.Activity;

public final class PurchaseAcknowledger {
    public final BillingManager manager;

    public PurchaseAcknowledger(BillingManager manager) {
        this.manager = manager;
    }

    public final void onAcknowledged(c.a.a.a.f billingResult) {
        BillingManager manager = this.manager;
        c.c.b.d.a_2.l0(manager.context, 1);
        ((Activity) manager.context).runOnUiThread(new AckDoneTask(manager));
    }
}
