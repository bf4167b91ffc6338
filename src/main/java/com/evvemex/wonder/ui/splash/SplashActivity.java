package com.evvemex.wonder.ui.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.evvemex.wonder.R;
import com.evvemex.wonder.application.FaceWonderApplication;
import com.evvemex.wonder.cache.CacheStore;
import com.evvemex.wonder.manager.AppConfig;
import com.evvemex.wonder.manager.VipManager;
import com.evvemex.wonder.ui.base.BaseActivity;
import com.evvemex.wonder.ui.main.MainActivity;
import com.evvemex.wonder.ui.vip.VipActivity;
import com.evvemex.wonder.ui.vip.VipSingleActivity;
import com.evvemex.wonder.util.EventTracker;
import com.evvemex.wonder.view.TextureVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Launch screen that plays a bundled video, then forwards to MainActivity or a VIP screen. It
 * forwards once the params loader is ready (the params loaded or the 4000 ms wait over), only
 * once, and it finishes itself after forwarding.
 */
public class SplashActivity extends BaseActivity implements Handler.Callback {
    TextureVideoPlayer playerView;
    
    private Handler delayHandler;
    private boolean backPressed = false;
    private SplashReceiver receiver;

    private final class SplashReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            goToNextScreen();
        }
    }

    /**
     * The flag is set right after the event is tracked, so "first_launch_activity" fires at most
     * once while the stored flag stays true.
     */
    private void markFirstLaunch() {
        boolean launch =
                CacheStore.getInstance(this).getBoolean("horoscope_launch_activity",
                        false);
        if (!launch) {
            EventTracker.trackEvent(this, "first_launch_activity");
            CacheStore.getInstance(this).putBoolean("horoscope_launch_activity", true);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        markFirstLaunch();

        playerView = findViewById(R.id.player_view);
        playerView.setPlaylist(buildVideoUris());

        // Registered before the loaded check so a "f_params_done" broadcast that arrives during
        // the 4000 ms wait still triggers forwarding. It is unregistered in onDestroy.
        receiver = new SplashReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("f_params_done");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        // Wait for the params broadcast, or move on after a delay
        if (!FaceWonderApplication.getInstance().getParamsLoader().isParamsLoaded()) {
            // One-shot fallback: after 4000 ms, handleMessage marks the loader timed out and tries
            // to forward. onDestroy removes it, so a destroyed splash never forwards.
            delayHandler = new Handler(this);
            delayHandler.sendEmptyMessageDelayed(0, 4000);
        } else {
            goToNextScreen();
        }
    }

    private List<Uri> buildVideoUris() {
        List<Uri> list = new ArrayList<>();
        list.add(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash));
        return list;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Skipped after back was pressed, so a splash that is being left does not start another
        // screen.
        if (!backPressed) {
            FaceWonderApplication.getInstance().getParamsLoader().markReady();
            goToNextScreen();
        }
        return true;
    }

    /**
     * Both the broadcast and the timeout call this; it returns without navigating unless the
     * loader is ready (params loaded, now or on an earlier launch, or the wait over), and once the
     * splash has forwarded.
     */
    private void goToNextScreen() {
        if (isFinishing()) {
            return;
        }
        if (!FaceWonderApplication.getInstance().getParamsLoader().isReady()) {
            return;
        }
        Intent intent;

        AppConfig appConfig = AppConfig.getInstance(this);
        // Tracking enabled, a positive freePreviewSkip or premium status goes straight to
        // MainActivity. Otherwise mode 0 picks VipActivity and any other mode picks
        // VipSingleActivity.
        if (appConfig.isTrackingEnabled() || appConfig.freePreviewSkip > 0 || VipManager.getInstance(this).isPremium()) {
            intent = new Intent(this, MainActivity.class);
        } else {
            if (AppConfig.getInstance(this).mode == 0) {
                intent = new Intent(this, VipActivity.class);
            } else {
                intent = new Intent(this, VipSingleActivity.class);
            }
            // Source 2 marks the splash path. VipActivity uses it to hide or dim the close button
            // and to route close and back through PleaseDialog.
            intent.putExtra("source", 2);
        }
        startActivity(intent);
        finish();
    }

    @Override public void onBackPressed() {
        backPressed = true;
        super.onBackPressed();
    }

    @Override protected void onDestroy() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
