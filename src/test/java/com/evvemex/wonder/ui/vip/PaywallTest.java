package com.evvemex.wonder.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.evvemex.billing.BillingStandIn;
import com.evvemex.wonder.R;
import com.evvemex.wonder.application.FaceWonderApplication;
import com.evvemex.wonder.host.AppTest;
import com.evvemex.wonder.host.Host;
import com.evvemex.wonder.manager.AppConfig;
import com.evvemex.wonder.manager.VipManager;
import com.evvemex.wonder.ui.main.MainActivity;
import com.evvemex.wonder.ui.setting.BrowserActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class PaywallTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Waits for the params reply, so AppConfig holds the server's values. */
    static void ready() {
        assertTrue(Host.waitFor(() -> FaceWonderApplication.getInstance().getParamsLoader().isParamsLoaded(), 8000));
    }

    private Activity open(Class<? extends Activity> type, int source) {
        ready();
        return Host.start(new Intent(app, type).putExtra("source", source));
    }

    private static List<String> texts(Activity activity) {
        return Host.texts(activity.getWindow().getDecorView());
    }

    private String priceLine() {
        return "Try 3 days free, then " + AppConfig.getInstance(app).vipPrice + "/week, auto-renews, cancel anytime";
    }

    /** Continue with the stand-in's default (the user gives up in the store): spinner up, then gone, no premium. */
    private void continueUnpaid(Activity paywall) {
        paywall.findViewById(R.id.vip_button_continue).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        Host.settle(200);
        assertFalse(spinner.isShowing());
        assertFalse(VipManager.getInstance(app).isPremium());
        assertFalse(paywall.isFinishing());
    }

    @Test
    public void twoPlanPaywallShowsThePricesLetsThePlanBeChosenAndAnUnpaidPurchaseGivesNothing() {
        Activity vip = open(VipActivity.class, 1);
        AppConfig config = AppConfig.getInstance(app);
        String month = "1 MONTH: " + config.vipMonthPrice + " / MONTH";
        String year = "1 YEAR: " + config.vipYearPrice + " / YEAR";
        // tracking off: the year plan is chosen, the month card offered
        assertTrue(texts(vip).toString(), texts(vip).containsAll(Arrays.asList(month,
                "3-DAY FREE TRIAL", "3-day free trial, Then " + config.vipYearPrice + " / Year, cancel anytime")));
        assertFalse(texts(vip).contains(year));
        Host.click(vip.findViewById(R.id.vip_month_d));
        assertTrue(texts(vip).toString(), texts(vip).containsAll(Arrays.asList(month,
                "3-day free trial, Then " + config.vipMonthPrice + " / Month", year)));
        continueUnpaid(vip);
        Host.click(vip.findViewById(R.id.vip_year_d));
        assertTrue(texts(vip).contains("3-DAY FREE TRIAL"));
        assertFalse(texts(vip).contains(year));
    }

    @Test
    public void singleProductPaywallShowsItsPriceAndAnUnpaidPurchaseGivesNothing() {
        Activity single = open(VipSingleActivity.class, 1);
        assertTrue(texts(single).toString(), texts(single).contains(priceLine()));
        continueUnpaid(single);
    }

    @Test
    public void restoreReportsFailureUntilAPaidPurchaseIsOwned() {
        Activity vip = open(VipActivity.class, 1);
        Host.click(vip.findViewById(R.id.vip_restore));
        assertEquals("Your restore was failed.", ShadowToast.getTextOfLatestToast());
        assertFalse(vip.isFinishing());
        Host.buyPremium(vip);
        Activity again = open(VipActivity.class, 1);
        Host.click(again.findViewById(R.id.vip_restore));
        Host.waitFor(() -> "Your purchases were restored.".equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertEquals("Your purchases were restored.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeAndBackFinishOrOfferTheExitDialogBySource() {
        for (Class<? extends Activity> type : Arrays.asList(VipActivity.class, VipSingleActivity.class)) {
            Activity paywall = open(type, 1);
            Host.click(paywall.findViewById(R.id.vip_close));
            assertTrue(type.getSimpleName(), paywall.isFinishing());
            paywall = open(type, 5);
            paywall.onBackPressed();
            assertTrue(type.getSimpleName(), paywall.isFinishing());
            // from the splash (2): close and back offer the exit dialog instead
            paywall = open(type, 2);
            Host.click(paywall.findViewById(R.id.vip_close));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof PleaseDialog && dialog.isShowing());
            dialog.dismiss();
            paywall.onBackPressed();
            Host.settle(50);
            assertTrue(dialog.isShowing());
            assertFalse(paywall.isFinishing());
        }
    }

    @Test
    public void policyAndTermsOpenTheBrowserFromEachPaywallAndTheExitDialog() throws Exception {
        ready();
        AppConfig.getInstance(app).update(new JSONObject("{\"show\":0}"));
        Activity single = open(VipSingleActivity.class, 2);
        // show off: back from the splash's paywall does nothing
        single.onBackPressed();
        Host.settle(50);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(single.isFinishing());
        Host.click(single.findViewById(R.id.vip_close));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Activity vip = open(VipActivity.class, 1);
        for (View link : Arrays.<View>asList(vip.findViewById(R.id.vip_policy), vip.findViewById(R.id.vip_terms),
                single.findViewById(R.id.vip_policy), single.findViewById(R.id.vip_terms),
                dialog.findViewById(R.id.vip_policy), dialog.findViewById(R.id.vip_terms))) {
            assertTrue(link.isShown());
            Host.click(link);
            Activity browser = Host.follow();
            assertTrue(String.valueOf(browser), browser instanceof BrowserActivity);
            boolean policy = link.getId() == R.id.vip_policy;
            assertEquals(policy ? "Privacy Policy" : "Terms of Use",
                    ((TextView) browser.findViewById(R.id.navigation_title)).getText().toString());
            assertTrue(browser.getIntent().getStringExtra("url").endsWith(policy ? "/privacy-policy" : "/terms-of-use"));
            browser.finish();
            Host.settle(50);
        }
    }

    @Test
    public void bePremiumClosesEachPaywallWithAToastAndLeadsFromTheSplashToMain() {
        Activity vip = open(VipActivity.class, 1);
        Activity single = open(VipSingleActivity.class, 2);
        // the broadcast alone, without premium, closes nothing
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("be_premium"));
        Host.settle(50);
        assertFalse(vip.isFinishing() || single.isFinishing());
        Host.buyPremium(vip);
        Activity top = Host.until(() -> vip.isFinishing() && single.isFinishing(), 8000);
        assertTrue(vip.isFinishing() && single.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("You are now Premium!", ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(top), top instanceof MainActivity);
    }

    @Test
    public void exitDialogShowsTheOfferClosesToMainAndItsTrialBuys() {
        Activity single = open(VipSingleActivity.class, 2);
        Host.click(single.findViewById(R.id.vip_close));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains(priceLine()));
        Host.click(dialog.findViewById(R.id.vip_close));
        assertFalse(dialog.isShowing());
        assertTrue(single.isFinishing());
        assertTrue(String.valueOf(Host.follow()), Host.follow() instanceof MainActivity);

        Activity vip = open(VipActivity.class, 2);
        Host.click(vip.findViewById(R.id.vip_close));
        Dialog offer = ShadowDialog.getLatestDialog();
        BillingStandIn.setNextPurchasePaid(true);
        Host.click(offer.findViewById(R.id.vip_dialog_try));
        Activity top = Host.until(vip::isFinishing, 8000);
        assertTrue(VipManager.getInstance(app).isPremium());
        assertFalse(offer.isShowing());
        assertTrue(String.valueOf(top), top instanceof MainActivity);
    }
}
