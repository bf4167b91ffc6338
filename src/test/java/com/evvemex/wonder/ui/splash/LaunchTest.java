package com.evvemex.wonder.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evvemex.wonder.application.FaceWonderApplication;
import com.evvemex.wonder.cache.CacheStore;
import com.evvemex.wonder.host.AppTest;
import com.evvemex.wonder.host.Host;
import com.evvemex.wonder.ui.vip.VipActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

public class LaunchTest extends AppTest {
    @Test
    public void firstLaunchForwardsToThePaywallOnceTheParamsArrive() {
        Host.launch();
        Activity top = Host.until(() -> Host.top() instanceof VipActivity, 8000);
        assertTrue(String.valueOf(top), top instanceof VipActivity);
        assertEquals(2, top.getIntent().getIntExtra("source", 0));
        assertTrue(CacheStore.getInstance(RuntimeEnvironment.getApplication()).getBoolean("first_params_loaded", false));
    }

    @Test
    public void laterLaunchForwardsAtOnce() throws Exception {
        Host.launch();
        Host.until(() -> Host.top() instanceof VipActivity, 8000);
        // the process starts again with the stored flag, and the splash forwards without waiting
        Host.reset();
        RuntimeEnvironment.getApplication().onCreate();
        Host.launch();
        assertTrue(String.valueOf(Host.follow()), Host.follow() instanceof VipActivity);
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void launchWhoseParamsRequestFailsStillForwards() {
        String host = System.getProperty("wonder.api.host");
        System.setProperty("wonder.api.host", "http://127.0.0.1:9");
        try {
            Host.launch();
            Activity top = Host.until(() -> Host.top() instanceof VipActivity, 8000);
            assertTrue(String.valueOf(top), top instanceof VipActivity);
            assertTrue(FaceWonderApplication.getInstance().getParamsLoader().isParamsLoaded());
        } finally {
            System.setProperty("wonder.api.host", host);
        }
    }
}
