package com.evvemex.wonder.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evvemex.wonder.cache.CacheStore;
import com.evvemex.wonder.host.AppTest;
import com.evvemex.wonder.host.Host;
import com.evvemex.wonder.ui.vip.VipActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTest {
    @Test
    public void firstLaunchForwardsToThePaywallOnceTheParamsArrive() {
        Host.launch();
        Activity top = Host.until(() -> Host.top() instanceof VipActivity, 8000);
        assertTrue(String.valueOf(top), top instanceof VipActivity);
        assertEquals(2, top.getIntent().getIntExtra("source", 0));
        assertTrue(CacheStore.getInstance(RuntimeEnvironment.getApplication()).getBoolean("first_params_loaded", false));
    }
}
