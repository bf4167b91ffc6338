/*
 * Static, synchronized helpers that make and keep the server-facing device id and the User-Agent
 * text built from it. getUserAgent calls getDeviceId, so the first User-Agent also fixes the id if
 * none was stored.
 */
package com.evvemex.wonder.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.evvemex.wonder.cache.CacheStore;
import com.evvemex.wonder.util.AppUtils;

import java.util.UUID;

/**
 * The id this install is known by on the server, and the User-Agent that carries it.
 * The device id is the advertising id when one is known, else a random UUID; it is made on the
 * first read and kept in CacheStore until clearDeviceId.
 */
public class DeviceIds {
    private static final String CACHE_KEY = "device_id";
    /**
     * Cached for the process; rebuilt only after resetUserAgent.
     */
    private static String userAgent;

    /**
     * Synchronized so two first reads cannot create and store two different ids.
     */
    public static synchronized String getDeviceId(Context context) {
        CacheStore cache = CacheStore.getInstance(context);
        String deviceId = cache.getString(CACHE_KEY, null);
        if (TextUtils.isEmpty(deviceId)) {
            // The advertising id is used only if fetchAdId cached it earlier; once an id is
            // stored, a later advertising id never replaces it.
            deviceId = AdvertisingIdManager.getInstance(context).getAdId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }
            cache.putString(CACHE_KEY, deviceId);
        }
        return deviceId;
    }

    /**
     * The next getDeviceId makes a new id.
     */
    public static synchronized void clearDeviceId(Context context) {
        // Does not touch the cached User-Agent; call resetUserAgent as well for it to carry the
        // new id.
        CacheStore.getInstance(context).remove(CACHE_KEY);
    }

    /**
     * Built on first use, for example
     * "com.evvemex.wonder/1.0 (Linux; Android 15; Pixel 7 Build/AP3A) device_id/<id>".
     */
    public static synchronized String getUserAgent(Context context) {
        if (userAgent == null) {
            userAgent = String.format("%s/%s (Linux; Android %s; %s Build/%s) device_id/%s",
                    context.getPackageName(),
                    AppUtils.getVersionName(context),
                    Build.VERSION.RELEASE,
                    Build.MODEL,
                    Build.ID,
                    getDeviceId(context));
        }
        return userAgent;
    }

    /**
     * The next getUserAgent builds the text again, with the device id of that moment.
     */
    public static synchronized void resetUserAgent() {
        userAgent = null;
    }
}
