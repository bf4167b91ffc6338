// Stands in for the Google Play billing service (the store app the purchase flow talks to), which
// does not exist on this machine. It plays the store: the service is always available, the user
// owns no purchases, and a purchase attempt ends unpaid (the user cancelled in the store), unless
// a test called setNextPurchasePaid(true): then the next attempt is paid and its purchase is kept
// as owned and issued, which the API server stand-in checks through isIssuedPaid.
package com.evvemex.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class BillingStandIn {
    /** Store response codes, as the Play billing service numbers them. */
    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_USER_CANCELED = 1;

    /** Extras of the store's purchase result. */
    public static final String EXTRA_RESPONSE_CODE = "RESPONSE_CODE";
    public static final String EXTRA_PRODUCT_ID = "productId";
    public static final String EXTRA_PURCHASE_TOKEN = "purchaseToken";
    public static final String EXTRA_ORDER_ID = "orderId";

    /** Receives what the store's purchase screen returns: an Activity result code and its data. */
    public interface StoreResultListener {
        void onStoreResult(int resultCode, Intent data);
    }

    public static final class Purchase {
        public final String productId;
        public final String purchaseToken;
        public final String orderId;

        Purchase(String productId, String purchaseToken, String orderId) {
            this.productId = productId;
            this.purchaseToken = purchaseToken;
            this.orderId = orderId;
        }
    }

    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean nextPurchasePaid;

    private BillingStandIn() {
    }

    /** The only way to get a paid purchase: the next purchase attempt is paid. */
    public static synchronized void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    /** True only for a purchase this store issued paid, with that token and product. */
    public static synchronized boolean isIssuedPaid(String purchaseToken, String productId) {
        for (Purchase purchase : owned) {
            if (purchase.purchaseToken.equals(purchaseToken) && purchase.productId.equals(productId)) {
                return true;
            }
        }
        return false;
    }

    /** Forgets every purchase and the paid mark (a fresh store, for tests). */
    public static synchronized void reset() {
        owned.clear();
        nextPurchasePaid = false;
    }

    /** Connecting to the service: it is always there. */
    public static int connect() {
        return RESPONSE_OK;
    }

    public static synchronized List<Purchase> getOwnedPurchases() {
        return new ArrayList<>(owned);
    }

    /**
     * Shows the store's purchase screen for the product; its result reaches the listener on the
     * main thread, as the screen's Activity result would.
     */
    public static void launchPurchase(final String productId, final StoreResultListener listener) {
        final Intent data = new Intent();
        final int resultCode;
        synchronized (BillingStandIn.class) {
            if (nextPurchasePaid) {
                nextPurchasePaid = false;
                Purchase purchase = new Purchase(productId, UUID.randomUUID().toString(),
                        "GPA." + UUID.randomUUID().toString().substring(0, 18));
                owned.add(purchase);
                data.putExtra(EXTRA_RESPONSE_CODE, RESPONSE_OK);
                data.putExtra(EXTRA_PRODUCT_ID, purchase.productId);
                data.putExtra(EXTRA_PURCHASE_TOKEN, purchase.purchaseToken);
                data.putExtra(EXTRA_ORDER_ID, purchase.orderId);
                resultCode = Activity.RESULT_OK;
            } else {
                data.putExtra(EXTRA_RESPONSE_CODE, RESPONSE_USER_CANCELED);
                resultCode = Activity.RESULT_CANCELED;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStoreResult(resultCode, data);
            }
        });
    }
}
