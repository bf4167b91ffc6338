/*
 * Singleton that fetches the user record through FaceApiClient, copies its premium flag into
 * CacheStore, and reads that copy in isPremium. fetchPremiumStatus broadcasts only on a change to
 * premium, and PurchaseFlow calls it after submitting orders. openVipPage uses AppConfig's mode to
 * choose between the two paywall activities.
 */
package com.evvemex.wonder.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.evvemex.wonder.cache.CacheStore;
import com.evvemex.wonder.callback.BooleanCallback;
import com.evvemex.wonder.http.FaceApiClient;
import com.evvemex.wonder.http.request.ApiCallback;
import com.evvemex.wonder.logging.Logger;
import com.evvemex.wonder.ui.vip.VipActivity;
import com.evvemex.wonder.ui.vip.VipSingleActivity;

import org.json.JSONObject;

/**
 * Premium status: read from the server's user record, kept in CacheStore ("is_premium") so it
 * holds across restarts. Turning premium is announced with the local broadcast "be_premium".
 */
public class VipManager {
    private static final String CACHE_KEY = "is_premium";
    private static VipManager instance;

    private final Context context;

    private VipManager(Context context) {
        // Keeps the application context so the singleton holds no Activity.
        this.context = context.getApplicationContext();
    }

    public static VipManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VipManager.class) {
                if (instance == null) {
                    instance = new VipManager(context);
                }
            }
        }
        return instance;
    }

    public boolean isPremium() {
        // False until a fetch has stored a value.
        return CacheStore.getInstance(context).getBoolean(CACHE_KEY, false);
    }

    /**
     * Reads the user from the API and stores its "is_premium". The callback, which may be null,
     * gets the status afterwards; a failed request leaves the stored status as it was.
     */
    public void fetchPremiumStatus(final BooleanCallback callback) {
        FaceApiClient.getInstance(context).fetchUser(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject rsp) {
                JSONObject data = rsp.optJSONObject("data");
                // A record without is_premium leaves the stored status untouched and sends
                // nothing.
                if (data != null && data.has("is_premium")) {
                    boolean wasPremium = isPremium();
                    // optBoolean also accepts the strings "true" and "false"; anything else reads
                    // as false.
                    boolean premium = data.optBoolean("is_premium", false);
                    CacheStore.getInstance(context).putBoolean(CACHE_KEY, premium);
                    // Only a false-to-true change is broadcast; losing premium or staying premium
                    // is stored silently.
                    if (premium && !wasPremium) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("be_premium"));
                    }
                }
                // Each of the three outcomes calls done exactly once.
                done();
            }

            @Override
            public void onRefused(JSONObject rsp, String message) {
                Logger.logWithTag("VipManager", "user refused: " + message);
                done();
            }

            @Override
            public void onError(Exception exception) {
                Logger.logWithTag("VipManager", "user failed: " + exception);
                done();
            }

            private void done() {
                if (callback != null) {
                    // Reports the stored status, so after a failure the caller gets the previous
                    // value.
                    callback.onResult(isPremium());
                }
            }
        });
    }

    /**
     * Opens the paywall that AppConfig's mode picks (0: two plans, else one product), telling it
     * where it was opened from.
     */
    public void openVipPage(Activity activity, int source) {
        Intent intent;
        // Any mode other than 0, for example 1 or -1, opens the single-product page.
        if (AppConfig.getInstance(activity).mode == 0) {
            intent = new Intent(activity, VipActivity.class);
        } else {
            intent = new Intent(activity, VipSingleActivity.class);
        }
        intent.putExtra("source", source);
        activity.startActivity(intent);
    }
}
