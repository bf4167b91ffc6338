/*
 * Runs in-app purchases for one screen and turns each store purchase into a server order.
 * setListener posts the connect step and records whether it failed, a flag that restorePurchases
 * and launchSubscribe check first. Restores pass the owned purchases through submitOrders one at a
 * time, while a new purchase leaves through launchSubscribe and comes back through
 * onActivityResult to submitOrder. Both paths end in refreshPremium, and deliver is the one place
 * a ResultCallback is called.
 */
package com.evvemex.wonder.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evvemex.billing.BillingStandIn;
import com.evvemex.wonder.callback.BooleanCallback;
import com.evvemex.wonder.http.FaceApiClient;
import com.evvemex.wonder.http.request.ApiCallback;
import com.evvemex.wonder.logging.Logger;
import com.evvemex.wonder.manager.VipManager;
import com.evvemex.wonder.util.EventTracker;
import com.evvemex.wonder.util.FacebookEvents;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One screen's connection to the billing service. Every purchase found (restore) or made
 * (subscribe) is sent to the server as an order, then the premium status is fetched again; a
 * ResultCallback hears true only when the server accepted an order. Callbacks arrive on the main
 * thread and stop after dispose.
 */
public class PurchaseFlow {
    public interface ResultCallback {
        void onResult(boolean success);
    }

    private static final String TAG = "PurchaseFlow";
    /**
     * Tag for the store result; onActivityResult ignores other codes, and the launch listener
     * passes this value itself so both entry points share one path.
     */
    static final int REQUEST_PURCHASE = 10001;

    private final Context context;
    /**
     * Main-looper handler: setListener's connect runs as a posted task on the main thread, and
     * dispose removes it if it has not run yet.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays false until the connect task has run, so purchases and restores started before then go
     * ahead.
     */
    private boolean setupFailed;
    private boolean disposed;

    /**
     * The one purchase in flight; a second launchSubscribe before its result replaces both fields,
     * and the earlier callback then hears nothing.
     */
    private String pendingSku;
    private ResultCallback pendingCallback;

    public PurchaseFlow(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    /**
     * Connects to the billing service; the listener hears the outcome on the main thread.
     * Purchases and restores do not wait for it, but fail once it is known to have failed.
     */
    public void setListener(final BillingCallbacks.BillingSetupListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Disposed before the task ran: no connect happens, and the listener is never
                // told.
                if (disposed) {
                    return;
                }
                int code = BillingStandIn.connect();
                setupFailed = code != BillingResult.OK;
                if (listener != null) {
                    listener.onSetupFinished(new BillingResult(code,
                            setupFailed ? "Billing service unavailable" : "Setup successful"));
                }
            }
        });
    }

    /**
     * Sends every purchase the store says the user owns as an order. auto tells a restore made
     * by the app itself (at start) from one the user asked for; both are reported with the
     * source. The callback may be null.
     */
    public void restorePurchases(final boolean auto, final int source, final ResultCallback callback) {
        // Fails at once, without tracking the restore, while disposed or after setup failed.
        if (disposed || setupFailed) {
            deliver(callback, false);
            return;
        }
        List<BillingStandIn.Purchase> owned = BillingStandIn.getOwnedPurchases();
        // The wrapper tracks the iap_restore event with the outcome before passing it on; the
        // outcome is true when at least one order was accepted, and false also when nothing is
        // owned.
        submitOrders(owned, 0, false, new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                Map<String, String> params = new HashMap<>();
                params.put("auto", String.valueOf(auto));
                params.put("source", String.valueOf(source));
                params.put("result", String.valueOf(success));
                EventTracker.trackEventWithParams(context, "iap_restore", params);
                deliver(callback, success);
            }
        });
    }

    /**
     * Opens the store's purchase screen for sku. The outcome comes back through
     * onActivityResult; a purchase given up ends the flow with false.
     */
    public void launchSubscribe(int source, String sku, ResultCallback callback) {
        if (disposed || setupFailed || TextUtils.isEmpty(sku)) {
            deliver(callback, false);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("source", String.valueOf(source));
        params.put("product_id", sku);
        EventTracker.trackEventWithParams(context, "iap_launch", params);
        FacebookEvents.trackCheckout(context, sku);

        // Set before launching so the store listener finds them even if it fires straight away.
        pendingSku = sku;
        pendingCallback = callback;
        BillingStandIn.launchPurchase(sku, new BillingStandIn.StoreResultListener() {
            @Override
            public void onStoreResult(int resultCode, Intent data) {
                onActivityResult(REQUEST_PURCHASE, resultCode, data);
            }
        });
    }

    /**
     * Takes the store screen's result. Returns false for a request that is not this flow's.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // No pending sku means nothing was launched, the result was already taken, or the flow was
        // disposed; a repeated result therefore returns false.
        if (requestCode != REQUEST_PURCHASE || pendingSku == null) {
            return false;
        }
        final String sku = pendingSku;
        final ResultCallback callback = pendingCallback;
        pendingSku = null;
        pendingCallback = null;

        // Missing data, or data without a response code, counts as a user cancel.
        int response = data == null ? BillingStandIn.RESPONSE_USER_CANCELED
                : data.getIntExtra(BillingStandIn.EXTRA_RESPONSE_CODE, BillingStandIn.RESPONSE_USER_CANCELED);
        String token = data == null ? null : data.getStringExtra(BillingStandIn.EXTRA_PURCHASE_TOKEN);
        // All three must hold; for example RESULT_OK with response OK but no token still ends the
        // flow with false.
        if (resultCode != Activity.RESULT_OK || response != BillingStandIn.RESPONSE_OK || TextUtils.isEmpty(token)) {
            Logger.logWithTag(TAG, "purchase not made, response " + response);
            FacebookEvents.trackAddToWishlist(context, sku);
            deliver(callback, false);
            return true;
        }
        String productId = data.getStringExtra(BillingStandIn.EXTRA_PRODUCT_ID);
        String orderId = data.getStringExtra(BillingStandIn.EXTRA_ORDER_ID);
        // Logged before the server sees the order, with the ids the store returned rather than the
        // sku.
        FacebookEvents.trackTrialStart(context, orderId, productId);
        submitOrder(token, productId, orderId, new ResultCallback() {
            @Override
            public void onResult(final boolean accepted) {
                if (accepted) {
                    FacebookEvents.trackPurchase(context, sku);
                }
                // Premium status is fetched again whatever the order outcome; the callback still
                // hears whether the order was accepted.
                refreshPremium(accepted, callback);
            }
        });
        return true;
    }

    /**
     * Ends the connection: later results go nowhere.
     */
    public void dispose() {
        // From here deliver drops every result, including answers to orders already sent.
        disposed = true;
        pendingSku = null;
        pendingCallback = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sends purchases[index], and its answer starts the next index, so orders reach the server one
     * after another while anyAccepted carries the OR of all answers. Example: refused, accepted,
     * error ends with refreshPremium(true, done).
     */
    private void submitOrders(final List<BillingStandIn.Purchase> purchases, final int index,
                              final boolean anyAccepted, final ResultCallback done) {
        if (index >= purchases.size()) {
            // An empty list answers false without fetching premium status.
            if (index == 0) {
                done.onResult(false);
            } else {
                refreshPremium(anyAccepted, done);
            }
            return;
        }
        BillingStandIn.Purchase purchase = purchases.get(index);
        submitOrder(purchase.purchaseToken, purchase.productId, purchase.orderId, new ResultCallback() {
            @Override
            public void onResult(boolean accepted) {
                submitOrders(purchases, index + 1, anyAccepted || accepted, done);
            }
        });
    }

    /**
     * Folds the API's three outcomes into one boolean: only onSuccess counts as accepted.
     */
    private void submitOrder(String token, String productId, String orderId, final ResultCallback done) {
        FaceApiClient.getInstance(context).submitOrder(token, productId, orderId, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject rsp) {
                done.onResult(true);
            }

            @Override
            public void onRefused(JSONObject rsp, String message) {
                Logger.logWithTag(TAG, "order refused: " + message);
                done.onResult(false);
            }

            @Override
            public void onError(Exception exception) {
                Logger.logWithTag(TAG, "order failed: " + exception);
                done.onResult(false);
            }
        });
    }

    /**
     * Fetches the premium status again (which announces "be_premium"), then reports result.
     */
    private void refreshPremium(final boolean result, final ResultCallback callback) {
        VipManager.getInstance(context).fetchPremiumStatus(new BooleanCallback() {
            @Override
            public void onResult(boolean premium) {
                // The fetched premium flag is ignored; the caller gets the order result.
                deliver(callback, result);
            }
        });
    }

    private void deliver(ResultCallback callback, boolean success) {
        if (callback != null && !disposed) {
            callback.onResult(success);
        }
    }
}
