/*
 * Runs on the UI thread and tells the billing manager's listener that the product details are
 * loaded.
 */
package app.scanner;

public final class SkuReadyTask implements Runnable {
    public final BillingManager manager;

    public SkuReadyTask(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        this.manager.listener.onSkuDetailsReady();
    }
}
