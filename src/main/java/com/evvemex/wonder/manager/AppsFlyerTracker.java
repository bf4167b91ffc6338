/*
 * Singleton that links the AppsFlyer SDK start to the app's remote configuration. start resets the
 * requested flag and schedules requestTask; the conversion callbacks hand over to the same
 * main-looper handler, so the timer and the SDK answers race there and requestParams lets only the
 * first through. A successful reply is written into AppConfig, and its handAnswer into
 * SharedPrefs, before the start callback hears true.
 */
package com.evvemex.wonder.manager;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.evvemex.wonder.callback.BooleanCallback;
import com.evvemex.wonder.http.FaceApiClient;
import com.evvemex.wonder.http.request.ApiCallback;
import com.evvemex.wonder.logging.Logger;
import com.evvemex.wonder.util.SharedPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Starts the AppsFlyer SDK and asks the params API with the install attribution. The request goes
 * out once per start: when the conversion data (or its failure) arrives, or after
 * ATTRIBUTION_WAIT_MS without it, so a missing attribution never holds the params back.
 */
public class AppsFlyerTracker implements AppsFlyerConversionListener {
    private static final String TAG = "AppsFlyerTracker";
    private static final String DEV_KEY = "0000000000000000000000";
    /**
     * Example: conversion data at 800 ms sends the request then and cancels the timer; with
     * nothing by 1500 ms the request goes out without attribution.
     */
    private static final long ATTRIBUTION_WAIT_MS = 1500;

    private static AppsFlyerTracker instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Map<String, String> attribution;
    private BooleanCallback callback;
    private boolean requested;

    /**
     * One shared instance so removeCallbacks in requestParams can cancel the pending timer.
     */
    private final Runnable requestTask = new Runnable() {
        @Override
        public void run() {
            requestParams();
        }
    };

    private AppsFlyerTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppsFlyerTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (AppsFlyerTracker.class) {
                if (instance == null) {
                    instance = new AppsFlyerTracker(context);
                }
            }
        }
        return instance;
    }

    /**
     * The callback gets true once the params reply is applied to AppConfig, false when the
     * request fails.
     */
    public void start(Application app, BooleanCallback callback) {
        // Replaces any earlier callback and rearms the once-per-start guard.
        this.callback = callback;
        requested = false;
        // A failing SDK start is only logged; the timer below still sends the request.
        try {
            AppsFlyerLib.getInstance().init(DEV_KEY, this, app);
            AppsFlyerLib.getInstance().startTracking(app);
        } catch (RuntimeException e) {
            Logger.logWithTag(TAG, "AppsFlyer start failed: " + e);
        }
        handler.postDelayed(requestTask, ATTRIBUTION_WAIT_MS);
    }

    @Override
    public void onInstallConversionDataLoaded(final Map<String, String> data) {
        // Posted so the attribution write and the request happen on the handler's main-thread
        // queue, like the timer.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Data arriving after the request went out is kept but never sent.
                attribution = data;
                requestParams();
            }
        });
    }

    @Override
    public void onInstallConversionFailure(String error) {
        Logger.logWithTag(TAG, "conversion failure: " + error);
        handler.post(requestTask);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> data) {
        Logger.logWithTag(TAG, "app open attribution: " + data);
    }

    @Override
    public void onAttributionFailure(String error) {
        Logger.logWithTag(TAG, "attribution failure: " + error);
    }

    /**
     * Runs on the main thread, at most once per start.
     */
    private void requestParams() {
        // Cancels the timer first, on every call, so it never fires after a request has gone.
        handler.removeCallbacks(requestTask);
        if (requested) {
            return;
        }
        requested = true;
        Map<String, String> params = new HashMap<>();
        if (attribution != null) {
            for (Map.Entry<String, String> entry : attribution.entrySet()) {
                // Entries with a null key or value are left out.
                if (entry.getKey() != null && entry.getValue() != null) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        String appsflyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        if (!TextUtils.isEmpty(appsflyerId)) {
            // Put after the attribution entries, so it replaces any appsflyer_id they held.
            params.put("appsflyer_id", appsflyerId);
        }
        FaceApiClient.getInstance(context).requestJuquan(params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject rsp) {
                JSONObject data = rsp.optJSONObject("data");
                // A reply without a data object counts as failure and leaves AppConfig untouched.
                if (data == null) {
                    finish(false);
                    return;
                }
                AppConfig.getInstance(context).update(data);
                JSONObject handAnswer = data.optJSONObject("handAnswer");
                if (handAnswer != null) {
                    // Stored as JSON text; a reply without handAnswer leaves the old value.
                    SharedPrefs.putString(context, "handAnswer", handAnswer.toString());
                }
                finish(true);
            }

            @Override
            public void onRefused(JSONObject rsp, String message) {
                Logger.logWithTag(TAG, "params refused: " + message);
                finish(false);
            }

            @Override
            public void onError(Exception exception) {
                Logger.logWithTag(TAG, "params failed: " + exception);
                finish(false);
            }
        });
    }

    private void finish(boolean success) {
        // The callback may be null, and then the outcome goes unheard.
        if (callback != null) {
            callback.onResult(success);
        }
    }
}
