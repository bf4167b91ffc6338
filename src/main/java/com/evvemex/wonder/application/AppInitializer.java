/*
 * Starts first-launch work when the application is created. It reads a stored flag telling whether
 * attribution parameters already arrived on an earlier launch, starts the attribution tracker, and
 * makes sure an advertising ID exists before premium status is requested. The tracker callback
 * sets the flag once, stores it in CacheStore and sends the local broadcast f_params_done, so
 * listeners hear it only on the launch where the parameters first arrive. isReady lets callers
 * stop waiting, either on that flag or after markReady.
 */
package com.evvemex.wonder.application;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.evvemex.wonder.cache.CacheStore;
import com.evvemex.wonder.callback.BooleanCallback;
import com.evvemex.wonder.callback.ObjectCallback;
import com.evvemex.wonder.logging.Logger;
import com.evvemex.wonder.manager.AdvertisingIdManager;
import com.evvemex.wonder.manager.AppsFlyerTracker;
import com.evvemex.wonder.manager.DeviceIds;
import com.evvemex.wonder.manager.VipManager;

public class AppInitializer {

    /**
     * Starts from the stored value, so after one successful launch it is already true before the
     * tracker answers.
     */
    private boolean paramsLoaded;

    private FaceWonderApplication app;
    private boolean ready;

    public AppInitializer(FaceWonderApplication app) {
        this.app = app;
        loadFirstParams();

    }

    private void loadFirstParams() {
        paramsLoaded = CacheStore.getInstance(app).getBoolean("first_params_loaded", false);
        // The flag must be read before the fetch starts, because the fetchParams callback checks
        // it to decide whether to store and broadcast.
        fetchParams();

        fetchAdvertisingId();
    }

    private void fetchAdvertisingId() {
        String cached = AdvertisingIdManager.getInstance(app).getAdId();
        // Premium status is requested only once an advertising ID is known; when none is cached,
        // the request waits for the fetch callback.
        if (TextUtils.isEmpty(cached)) {
            AdvertisingIdManager.getInstance(app).fetchAdId(new ObjectCallback() {
                @Override
                public void onResult(Object obj) {
                    Logger.logWithTag("InitialTask", "google ad id loaded: " + obj);
                    // A newly obtained ID causes the device ID and the user agent to be reset
                    // before premium status is requested.
                    if (obj != null) {
                        DeviceIds.clearDeviceId(app);
                        DeviceIds.resetUserAgent();
                    }
                    VipManager.getInstance(app).fetchPremiumStatus(null);
                }
            });
        } else {
            VipManager.getInstance(app).fetchPremiumStatus(null);
        }
    }

    public void markReady() {
        ready = true;
    }

    /**
     * True once the params are loaded (now or on an earlier launch) or the wait is marked over.
     */
    public boolean isReady() {
        return ready || paramsLoaded;
    }

    public boolean isParamsLoaded() {
        return paramsLoaded;
    }

    public void fetchParams() {
        AppsFlyerTracker.getInstance(app).start(app, new BooleanCallback() {
            @Override
            public void onResult(boolean res) {
                // Any result, true or false, counts as loaded; the guard limits the store write
                // and the broadcast to the first answer per install.
                if (!paramsLoaded) {
                    paramsLoaded = true;
                    CacheStore.getInstance(app).putBoolean("first_params_loaded", true);
                    LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("f_params_done"));
                }
            }
        });
    }
}
