/*
 * Groups the billing listener interfaces in a holder class that cannot be instantiated;
 * PurchaseFlow reports its setup outcome through the one shown.
 */
package com.evvemex.wonder.billing;

/**
 * Listeners of the billing service.
 */
public final class BillingCallbacks {
    private BillingCallbacks() {
    }

    /**
     * Told once, on the main thread, whether the billing service could be set up.
     */
    public interface BillingSetupListener {
        void onSetupFinished(BillingResult result);
    }
}
