/*
 * Checks MainActivity: its tiles and settings button, the tile video starting again after its
 * surface returns, the rating dialog's two triggers with yes and no answers, and restoring an
 * owned purchase. The triggers are the third launch and a premium user's "first_result" local
 * broadcast. Helpers start the activity, click a view and take the next started intent, and
 * inspect or answer the latest dialog. Rating state is kept in CacheStore under "load_count" and
 * "first_result" and carries across launches within one test.
 */
package com.evvemex.wonder.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.TextureView;

import com.evvemex.billing.BillingStandIn;
import com.evvemex.wonder.R;
import com.evvemex.wonder.cache.CacheStore;
import com.evvemex.wonder.host.AppTest;
import com.evvemex.wonder.host.Host;
import com.evvemex.wonder.manager.AppConfig;
import com.evvemex.wonder.manager.VipManager;
import com.evvemex.wonder.ui.access.AccessActivity;
import com.evvemex.wonder.ui.hand.HandActivity;
import com.evvemex.wonder.ui.setting.SettingActivity;
import com.evvemex.wonder.view.RatingDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class MainScreenTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity launchMain() {
        return (MainActivity) Host.start(new Intent(app, MainActivity.class));
    }

    private Intent clicked(MainActivity main, int id) {
        Host.click(main.findViewById(id));
        // getNextStartedActivity takes the oldest queued intent, or null when none was started, so
        // each click must start exactly one activity.
        return shadowOf(app).getNextStartedActivity();
    }

    private static boolean ratingShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, so a rating dialog hidden behind a newer dialog
        // counts as not shown.
        return dialog instanceof RatingDialog && dialog.isShowing();
    }

    private static void answer(int button) {
        Host.click(ShadowDialog.getLatestDialog().findViewById(button));
    }

    @Test
    public void tilesAndSettingsOpenTheirFlows() {
        MainActivity main = launchMain();
        List<String> texts = Host.texts(main.getWindow().getDecorView());
        for (int title : new int[]{R.string.main_aging_camera, R.string.main_palm_scanner,
                R.string.main_face_swap, R.string.main_baby_crush}) {
            assertTrue(texts.toString(), texts.contains(main.getString(title)));
        }
        // Pairs of tile id and expected type: aging 0, gender 3, baby 1, the same types
        // PhotoFlowTest uses.
        int[][] tiles = {{R.id.main_item_aging, 0}, {R.id.main_item_gender, 3}, {R.id.main_item_baby, 1}};
        for (int[] tile : tiles) {
            Intent intent = clicked(main, tile[0]);
            assertEquals(AccessActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(tile[1], intent.getIntExtra("type", -1));
        }
        assertEquals(HandActivity.class.getName(), clicked(main, R.id.main_item_hand).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), clicked(main, R.id.button_setting).getComponent().getClassName());
    }

    @Test
    public void tileVideoPlaysAgainWhenItsSurfaceReturnsDuringAPrepare() {
        Uri video = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.main_aging_tile);
        // Registers the tile's raw video with a 1000 ms duration and no preparation delay, so the
        // shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Records every player created; the last one must end up started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        TextureView tile = launchMain().findViewById(R.id.main_item_aging).findViewById(R.id.videoPlayer);
        // the window's surface goes before the first prepare ends, then comes back
        SurfaceTexture first = new SurfaceTexture(0);
        // The listener is called directly: surface available, destroyed, then available again
        // before the looper has run the first prepare.
        tile.getSurfaceTextureListener().onSurfaceTextureAvailable(first, 100, 100);
        tile.getSurfaceTextureListener().onSurfaceTextureDestroyed(first);
        tile.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        // Settling lets the prepare finish so the player can start.
        Host.settle(0);
        // Only the most recently created player is checked, since the returning surface may have
        // made a new one.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(players.size() - 1)).getState());
    }

    @Test
    public void thirdLaunchAsksForARatingAndYesOpensTheStore() {
        // Each launch adds to load_count; the third launch is the one that asks.
        launchMain();
        launchMain();
        assertFalse(ratingShown());
        launchMain();
        assertTrue(ratingShown());
        answer(R.id.score_yes);
        assertFalse(ratingShown());
        CacheStore store = CacheStore.getInstance(app);
        // After yes, load_count stays at 3 and "first_result" is false, so neither trigger fires
        // again.
        assertEquals(3, store.getInt("load_count", 0));
        assertFalse(store.getBoolean("first_result", true));
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store link is built from the app's own package name, and the com.android.vending
        // package sends it to the Play Store app.
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        // the counter stops: a fourth launch asks no more
        launchMain();
        assertFalse(ratingShown());
    }

    @Test
    public void premiumUsersFirstResultAsksForARatingOnceAndNoClosesIt() {
        MainActivity main = launchMain();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        // A user without premium gets no dialog from this broadcast.
        broadcasts.sendBroadcast(new Intent("first_result"));
        Host.settle(50);
        assertFalse("not premium", ratingShown());
        Host.buyPremium(main);
        broadcasts.sendBroadcast(new Intent("first_result"));
        Host.settle(50);
        assertTrue(ratingShown());
        answer(R.id.score_no);
        assertFalse(ratingShown());
        // Answering no leaves load_count at the single launch's 1.
        assertEquals("no stores no rating", 1, CacheStore.getInstance(app).getInt("load_count", 0));
        broadcasts.sendBroadcast(new Intent("first_result"));
        Host.settle(50);
        // A broadcast after the first answer shows nothing.
        assertFalse("once", ratingShown());
    }

    @Test
    public void ratingYesWithoutAStoreAppShowsAToast() {
        MainActivity main = launchMain();
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the market link fails and the toast appears instead.
        shadowOf(app).checkActivities(true);
        main.showRateDialog();
        Host.settle(50);
        answer(R.id.score_yes);
        assertEquals("Google play is not installed", ShadowToast.getTextOfLatestToast());
        // No intent is recorded because the start failed.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void ownedPurchaseIsRestoredOnceBillingIsSetUp() {
        // bought in the store earlier (the test's own paid mark); the app has not sent it yet
        BillingStandIn.setNextPurchasePaid(true);
        // A paid purchase is made through BillingStandIn, and its callback is ignored, so
        // VipManager is not yet premium.
        BillingStandIn.launchPurchase(AppConfig.getInstance(app).vipMonthProductId, (code, data) -> { });
        VipManager vip = VipManager.getInstance(app);
        assertFalse(vip.isPremium());
        launchMain();
        // Launching main must restore the purchase within 10000 ms.
        assertTrue(Host.waitFor(vip::isPremium, 10000));
    }
}
