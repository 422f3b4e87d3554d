/*
 * Handles the result of acknowledging a purchase. It stores the owned premium flag and posts an
 * AckDoneTask to the UI thread.
 */
package app.scanner;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.dalrovex.qrcode.barcode.scanner.reader.util.PreferenceHelper;

public final class PurchaseAcknowledger implements AcknowledgePurchaseResponseListener {
    public final BillingManager manager;

    public PurchaseAcknowledger(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        BillingManager manager = this.manager;
        // The flag is set to 1 without inspecting the result code.
        PreferenceHelper.setPremium(manager.context, 1);
        ((Activity) manager.context).runOnUiThread(new AckDoneTask(manager));
    }
}
