package com.evvemex.wonder.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evvemex.wonder.application.FaceWonderApplication;
import com.evvemex.wonder.cache.CacheStore;
import com.evvemex.wonder.host.AppTest;
import com.evvemex.wonder.host.Host;
import com.evvemex.wonder.ui.vip.VipActivity;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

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
        // the 4 s wait ends later and forwards no second time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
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
    public void launchWhoseParamsRequestFailsOrHangsStillForwards() throws Exception {
        String host = System.getProperty("wonder.api.host");
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // refused at once: the failed request counts as loaded
            System.setProperty("wonder.api.host", "http://127.0.0.1:9");
            Host.launch();
            assertTrue(String.valueOf(Host.top()), Host.until(() -> Host.top() instanceof VipActivity, 8000) instanceof VipActivity);
            assertTrue(FaceWonderApplication.getInstance().getParamsLoader().isParamsLoaded());

            // never answered: the 4 s wait ends and forwards without the params, once, though the
            // screen was turned during the wait
            Host.reset();
            System.setProperty("wonder.api.host", "http://127.0.0.1:" + silent.getLocalPort());
            CacheStore.getInstance(RuntimeEnvironment.getApplication()).remove("first_params_loaded");
            RuntimeEnvironment.getApplication().onCreate();
            Host.recreate(Host.launch());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertFalse(FaceWonderApplication.getInstance().getParamsLoader().isParamsLoaded());
        } finally {
            System.setProperty("wonder.api.host", host);
        }
    }
}
