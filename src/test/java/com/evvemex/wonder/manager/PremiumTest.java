/*
 * Tests the premium path against the ApiServer and BillingStandIn. ready waits for the params
 * reply, and fetchPremium asks VipManager for the server's status and waits for its callback. The
 * tests cover three cases: a paid purchase through VipActivity becoming an order and premium that
 * survive a restart, a made-up token being refused, and openVipPage choosing between VipActivity
 * and VipSingleActivity by mode.
 */
package com.evvemex.wonder.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evvemex.billing.BillingStandIn;
import com.evvemex.wonder.R;
import com.evvemex.wonder.application.FaceWonderApplication;
import com.evvemex.wonder.host.AppTest;
import com.evvemex.wonder.host.Host;
import com.evvemex.wonder.http.FaceApiClient;
import com.evvemex.wonder.http.request.ApiCallback;
import com.evvemex.wonder.ui.main.MainActivity;
import com.evvemex.wonder.ui.vip.VipActivity;
import com.evvemex.wonder.ui.vip.VipSingleActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PremiumTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void ready() {
        assertTrue(Host.waitFor(() -> FaceWonderApplication.getInstance().getParamsLoader().isParamsLoaded(), 8000));
    }

    /** Asks the server for the status as the app does; returns what the callback heard. */
    private boolean fetchPremium() {
        // A Boolean rather than a boolean, so that null means the callback has not answered yet.
        Boolean[] heard = new Boolean[1];
        VipManager.getInstance(app).fetchPremiumStatus(premium -> heard[0] = premium);
        assertTrue(Host.waitFor(() -> heard[0] != null, 8000));
        return heard[0];
    }

    @Test
    public void paidPurchaseBecomesAnOrderAndPremiumThatSurvivesARestart() throws Exception {
        ready();
        Activity vip = Host.start(new Intent(app, VipActivity.class));
        // Chooses the monthly option, whose product id the owned purchase must carry below.
        Host.click(vip.findViewById(R.id.vip_month_d));
        // Set between the two clicks, before continue starts the purchase, so the purchase made by
        // that click is the paid one.
        BillingStandIn.setNextPurchasePaid(true);
        Host.click(vip.findViewById(R.id.vip_button_continue));
        // until follows the app until VipActivity finishes or 10 s pass; the next assert fails if
        // it never finished.
        Host.until(vip::isFinishing, 10000);
        assertTrue(vip.isFinishing());
        assertTrue(VipManager.getInstance(app).isPremium());
        assertEquals("You are now Premium!", ShadowToast.getTextOfLatestToast());
        assertEquals(AppConfig.getInstance(app).vipMonthProductId, BillingStandIn.getOwnedPurchases().get(0).productId);

        // the process starts again: the stored status holds, and the server's answer keeps it
        Host.reset();
        // reset clears singletons but keeps the application object, so onCreate is called by hand,
        // as a new process would call it.
        app.onCreate();
        assertTrue(VipManager.getInstance(app).isPremium());
        assertTrue(fetchPremium());
        assertTrue(VipManager.getInstance(app).isPremium());
    }

    @Test
    public void orderForAPurchaseTheStoreDidNotIssuePaidIsRefused() {
        ready();
        String[] outcome = new String[1];
        // BillingStandIn never issued this token. Besides the refusal, the later fetchPremium
        // checks that no premium came of it.
        FaceApiClient.getInstance(app).submitOrder("made-up-token", AppConfig.getInstance(app).vipMonthProductId,
                "GPA.0000", new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject rsp) {
                        outcome[0] = "accepted";
                    }

                    @Override
                    public void onRefused(JSONObject rsp, String message) {
                        outcome[0] = "refused";
                    }

                    @Override
                    public void onError(Exception exception) {
                        outcome[0] = "error " + exception;
                    }
                });
        // The result of waitFor is not checked here; a timeout leaves outcome null, and the assert
        // then fails on the mismatch.
        Host.waitFor(() -> outcome[0] != null, 8000);
        assertEquals("refused", outcome[0]);
        assertFalse(fetchPremium());
        assertFalse(VipManager.getInstance(app).isPremium());
    }

    @Test
    public void openVipPagePicksThePaywallByMode() throws Exception {
        ready();
        Activity main = Host.start(new Intent(app, MainActivity.class));
        // The number passed comes back as the opened page's "source" extra.
        VipManager.getInstance(app).openVipPage(main, 5);
        Activity top = Host.follow();
        assertTrue(String.valueOf(top), top instanceof VipActivity);
        assertEquals(5, top.getIntent().getIntExtra("source", 0));
        // Setting mode 1 by hand switches openVipPage to VipSingleActivity.
        AppConfig.getInstance(app).update(new JSONObject("{\"mode\":1}"));
        VipManager.getInstance(app).openVipPage(main, 8);
        top = Host.follow();
        assertTrue(String.valueOf(top), top instanceof VipSingleActivity);
        assertEquals(8, top.getIntent().getIntExtra("source", 0));
    }
}
