/*
 * Singleton that fetches the advertising id on its own daemon thread, stores a non-empty value
 * under google_ad_id in CacheStore, and posts the answer back through a main-looper handler.
 * getAdId only reads that store and never triggers a fetch, so it stays null until fetchAdId has
 * succeeded once; DeviceIds reads it when it first makes a device id.
 */
package com.evvemex.wonder.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evvemex.wonder.cache.CacheStore;
import com.evvemex.wonder.callback.ObjectCallback;
import com.evvemex.wonder.logging.Logger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The Google advertising id. getAdId reads the copy kept in CacheStore; fetchAdId asks Play
 * services off the main thread and keeps a non-empty answer.
 */
public class AdvertisingIdManager {
    private static final String CACHE_KEY = "google_ad_id";
    private static AdvertisingIdManager instance;

    private final Context context;

    private AdvertisingIdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later ones are ignored.
     */
    public static AdvertisingIdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdvertisingIdManager.class) {
                if (instance == null) {
                    instance = new AdvertisingIdManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The cached id, or null before one was ever fetched.
     */
    public String getAdId() {
        return CacheStore.getInstance(context).getString(CACHE_KEY, null);
    }

    /**
     * Calls back on the main thread with the id, or with null where Play services is missing or
     * the id cannot be read.
     */
    public void fetchAdId(final ObjectCallback callback) {
        // Bound to the main looper, so the callback runs on the main thread whichever thread calls
        // fetchAdId.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String id = null;
                try {
                    // Blocking Play services call, which is why it runs on this worker thread.
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (info != null) {
                        id = info.getId();
                    }
                } catch (Throwable e) {
                    Logger.logWithTag("AdvertisingIdManager", "ad id unavailable: " + e);
                }
                // An empty or null id is neither stored nor reported, and an id cached earlier
                // stays in place.
                if (!TextUtils.isEmpty(id)) {
                    CacheStore.getInstance(context).putString(CACHE_KEY, id);
                } else {
                    id = null;
                }
                final String result = id;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                });
            }
        }, "ad-id-lookup");
        thread.setDaemon(true);
        thread.start();
    }
}
