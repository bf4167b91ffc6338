/*
 * Checks the result pages' gating: per-row locks for face swap and cosplay, the daily merge quota
 * in MergeCounter whose day is kept in CacheStore as "merge_day", the blur on aging without
 * premium, and how failed merges are handled. Each result page is reached through
 * PhotoFlowTest.shoot from a CameraActivity started directly with a type. Server failures are
 * produced by swapping the "wonder.api.host" system property, which is restored in finally so
 * later steps and tests get the previous host.
 */
package com.evvemex.wonder.ui.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvemex.encryption.JNIUtils;
import com.evvemex.wonder.R;
import com.evvemex.wonder.cache.CacheStore;
import com.evvemex.wonder.host.AppTest;
import com.evvemex.wonder.host.Host;
import com.evvemex.wonder.imagecache.ProfileCache;
import com.evvemex.wonder.manager.MergeCounter;
import com.evvemex.wonder.ui.access.PhotoFlowTest;
import com.evvemex.wonder.ui.camera.CameraActivity;
import com.evvemex.wonder.util.DateUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/** The result pages' rules: premium, the locks, the daily merge quota, failed merges. */
@Config(qualifiers = "w540dp-h800dp") // wide enough for all five rows
public class ResultRulesTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The type picks the feature, as in PhotoFlowTest: 0 aging, 2 cosplay, 3 face swap.
     */
    private Activity camera(int type) throws Exception {
        PhotoFlowTest.camera(true);
        return Host.start(new Intent(app, CameraActivity.class).putExtra("type", type));
    }

    private Activity result(int type, Class<? extends Activity> page) throws Exception {
        return PhotoFlowTest.shoot(camera(type), page);
    }

    /** The rows' locks, "-" open and "L" locked, by position. */
    private static String locks(Activity result) {
        RecyclerView list = result.findViewById(R.id.recycler_view);
        StringBuilder locks = new StringBuilder();
        // For example, "---LL" means rows 0 to 2 are open and rows 3 and 4 are locked; every row
        // must be laid out, hence the wide screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            locks.append(row.findViewById(R.id.result_item_lock).getVisibility() == View.VISIBLE ? 'L' : '-');
        }
        return locks.toString();
    }

    /** The paywall's source, when the last action opened it. */
    private int paywall() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(String.valueOf(next), next.getComponent().getClassName().contains(".ui.vip.Vip"));
        // The source says which page opened the paywall; the 0 default makes a missing extra fail.
        return next.getIntExtra("source", 0);
    }

    @Test
    public void lockedRowsOpenThePaywall() throws Exception {
        Activity swap = result(3, ResultActivity.class);
        // Face swap rows 0 to 2 are free; tapping locked row 3 opens the paywall with source 8.
        assertEquals("---LL", locks(swap));
        PhotoFlowTest.tapItem(swap, 3);
        assertEquals(8, paywall());
        Activity cosplay = result(2, ResultActivity.class);
        // Cosplay has only row 0 free; tapping row 1 opens the paywall with source 7.
        assertEquals("-LLLL", locks(cosplay));
        PhotoFlowTest.tapItem(cosplay, 1);
        assertEquals(7, paywall());
        Host.buyPremium(cosplay);
        // Settling lets the purchase refresh the rows before the locks are read again.
        Host.settle(100);
        assertEquals("-----", locks(cosplay));
    }

    @Test
    public void usedUpDailyQuotaLocksTheFreeRowsUntilTheNextDay() throws Exception {
        // Records DAILY_LIMIT merges before the page opens, so today's quota is already used up.
        for (int i = 0; i < MergeCounter.DAILY_LIMIT; i++) {
            MergeCounter.getInstance(app).recordMerge();
        }
        Activity swap = result(3, ResultActivity.class);
        // With the quota used up, the usually free rows 1 and 2 also lock, and row 1 now opens the
        // paywall with source 8.
        assertEquals("-LLLL", locks(swap));
        PhotoFlowTest.tapItem(swap, 1);
        assertEquals(8, paywall());
        Date yesterday = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L);
        // Setting merge_day to yesterday, in yyyy-MM-dd form, makes the next tap count as the
        // first merge of a new day.
        CacheStore.getInstance(app).putString("merge_day", DateUtils.formatDate(yesterday, "yyyy-MM-dd"));
        PhotoFlowTest.tapItem(swap, 1);
        PhotoFlowTest.assertMade(swap, "gender", false);
        // One merge on the new day brings back the normal free rows.
        assertEquals("---LL", locks(swap));
    }

    @Test
    public void agingWithoutPremiumIsBlurredUntilBought() throws Exception {
        Activity result = result(0, SingleResultActivity.class);
        assertEquals(View.VISIBLE, result.findViewById(R.id.rela_blurry).getVisibility());
        // While blurred, the page shows no bitmap, so shown returns null.
        assertNull(PhotoFlowTest.shown(result));
        Host.click(result.findViewById(R.id.result_show_result));
        // Source 3 marks the paywall opened from the aging blur.
        assertEquals(3, paywall());
        Host.buyPremium(result);
        PhotoFlowTest.assertMade(result, "aging", true);
        assertEquals(View.GONE, result.findViewById(R.id.rela_blurry).getVisibility());
    }

    @Test
    public void failedAgingMergeOffersTryAgain() throws Exception {
        Activity camera = camera(0);
        Host.buyPremium(camera);
        Host.click(camera.findViewById(R.id.camera_button));
        Host.click(camera.findViewById(R.id.camera_confirm));
        // the server goes away while the landmarks animate, so the aged image cannot be made
        Host.waitFor(() -> camera.findViewById(R.id.camera_landmark).getVisibility() == View.VISIBLE, 15000);
        String host = System.getProperty("wonder.api.host");
        // A loopback address that this test expects to fail when connected to.
        System.setProperty("wonder.api.host", "http://127.0.0.1:9");
        Activity result;
        try {
            result = Host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing(), 15000);
        } finally {
            // Restored even on timeout, so the property is never left pointing at the failing
            // address.
            System.setProperty("wonder.api.host", host);
        }
        AlertDialog failure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Face Analyze Failed", shadowOf(failure).getTitle().toString());
        // After the positive button, with the host restored, the aged image must still be made and
        // shown.
        failure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PhotoFlowTest.assertMade(result, "aging", true);
        Host.click(result.findViewById(R.id.result_try_again));
        // Try again reopens the camera with the same type, 0.
        Activity again = Host.follow();
        assertTrue(again instanceof CameraActivity);
        assertEquals(0, again.getIntent().getIntExtra("type", -1));
    }

    @Test
    public void failedSwapMergeSaysProcessFailed() throws Exception {
        Activity swap = result(3, ResultActivity.class);
        String host = System.getProperty("wonder.api.host");
        System.setProperty("wonder.api.host", "http://127.0.0.1:9");
        try {
            PhotoFlowTest.tapItem(swap, 1);
            Host.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        } finally {
            System.setProperty("wonder.api.host", host);
        }
        assertEquals("Process Failed", ShadowToast.getTextOfLatestToast());
        // After the failure the page still shows the original face bitmap itself, the same object.
        assertSame(ProfileCache.getInstance().get("gender").faceBitmap, PhotoFlowTest.shown(swap));

        // a success reply that carries no image fails the same way
        ShadowToast.reset();
        // Port 0 lets the system choose a free loopback port, which is read back below.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A success body with code 0 and no image, wrapped with JNIUtils.encode inside "data" in
        // the form the client reads.
        byte[] reply = ("{\"data\":\"" + JNIUtils.encode("{\"code\":0}") + "\"}").getBytes(StandardCharsets.UTF_8);
        empty.createContext("/", exchange -> {
            // Every request gets this same reply, whatever its path.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        empty.start();
        System.setProperty("wonder.api.host", "http://127.0.0.1:" + empty.getAddress().getPort());
        try {
            // Row 2, a different free row, so that a new merge is requested.
            PhotoFlowTest.tapItem(swap, 2);
            Host.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        } finally {
            System.setProperty("wonder.api.host", host);
            // stop(0) closes the server at once, without waiting for open exchanges.
            empty.stop(0);
        }
        assertEquals("Process Failed", ShadowToast.getTextOfLatestToast());
    }
}
