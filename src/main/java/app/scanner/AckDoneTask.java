/*
 * Runs on the UI thread once a purchase acknowledgement returns, and tells the billing manager's
 * listener that the purchase was acknowledged.
 */
package app.scanner;

public final class AckDoneTask implements Runnable {
    public final BillingManager manager;
    public AckDoneTask(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        this.manager.listener.onPurchaseAcknowledged();
    }
}
