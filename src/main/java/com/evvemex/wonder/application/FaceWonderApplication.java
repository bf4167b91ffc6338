/*
 * Application entry point that exposes itself through a static instance and builds the
 * AppInitializer, which starts attribution and premium-status work. It then sets up Umeng
 * analytics and Facebook event logging, and records a first-launch event that is sent only once.
 */
package com.evvemex.wonder.application;

import android.support.multidex.MultiDexApplication;

import com.evvemex.encryption.HashUtils;
import com.evvemex.wonder.cache.CacheStore;
import com.evvemex.wonder.logging.Logger;
import com.evvemex.wonder.util.EventTracker;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class FaceWonderApplication extends MultiDexApplication {
    /**
     * Null until onCreate runs; getInstance returns it as it is.
     */
    private static FaceWonderApplication instance;
    private AppInitializer appInitializer = null;

    public static FaceWonderApplication getInstance() {
        return instance;
    }

    private void trackFirstLaunch() {
        // The stored key marks that the event was already sent, so first_launch_application is
        // logged once per install for as long as the app's database survives.
        boolean launched = CacheStore.getInstance(this).getBoolean("horoscope_launch_app", false);
        if (!launched) {
            EventTracker.trackEvent(this, "first_launch_application");
            CacheStore.getInstance(this).putBoolean("horoscope_launch_app", true);
        }
    }

    public AppInitializer getParamsLoader() {
        return appInitializer;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the initializer is built, so getInstance is non-null for everything the
        // initializer starts.
        instance = this;
        appInitializer = new AppInitializer(this);

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.openActivityDurationTrack(false);

        // Facebook SDK hook (the SDK's init provider normally runs first; where it did not, this
        // initializes it, and it is a no-op otherwise)
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);

        trackFirstLaunch();

        Logger.log("FaceWonderApplication hash = " + HashUtils.getHash(this));
    }
}
