/*
 * Runs a subscription screen: it plays a bundled video, shows month and year plans priced from
 * AppConfig, and starts purchases or restores through PurchaseFlow. The intent extra source
 * (default 1; SplashActivity passes 2) controls how the close button looks, whether close and back
 * open PleaseDialog, and whether success leads on to MainActivity. The chosen plan is held only in
 * which plan views are visible, and startPurchase reads that to pick the product. Becoming premium
 * is detected through the local "be_premium" broadcast rather than the purchase callback. The
 * billing client and receiver are created in onCreate and released in onDestroy.
 */
package com.evvemex.wonder.ui.vip;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvemex.wonder.R;
import com.evvemex.wonder.billing.BillingCallbacks;
import com.evvemex.wonder.billing.BillingResult;
import com.evvemex.wonder.billing.PurchaseFlow;
import com.evvemex.wonder.manager.AppConfig;
import com.evvemex.wonder.manager.VipManager;
import com.evvemex.wonder.ui.base.BaseActivity;
import com.evvemex.wonder.ui.main.MainActivity;
import com.evvemex.wonder.ui.setting.BrowserActivity;
import com.evvemex.wonder.ui.vip.view.PremiumProductSelectedView;
import com.evvemex.wonder.ui.vip.view.PremiumProductUnselectView;
import com.evvemex.wonder.ui.vip.view.ShingButton;
import com.evvemex.wonder.view.TextureVideoPlayer;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VipActivity extends BaseActivity implements PleaseDialog.PleaseDialogListener {
    /**
     * Its animations are stopped in onDestroy through stopAll.
     */
    @BindView(R.id.vip_button_continue) ShingButton mButtonAq;
    @BindView(R.id.vip_close) Button mBtnClose;
    @BindView(R.id.vip_year_s) PremiumProductSelectedView pSelectedYearView;
    @BindView(R.id.vip_month_s) PremiumProductSelectedView pSelectedMonthView;
    @BindView(R.id.vip_year_d) PremiumProductUnselectView pUnselectedYearView;
    @BindView(R.id.vip_month_d) PremiumProductUnselectView pUnselectedMonthView;
    @BindView(R.id.vip_restore) TextView mTvRestore;
    @BindView(R.id.vip_policy)
    TextView mTvPolicy;
    @BindView(R.id.vip_terms)
    TextView mTvTerms;
    @BindView(R.id.surface_view) TextureVideoPlayer mPlayerView;

    /**
     * Stays null until initBilling runs in onCreate; startPurchase checks it before use.
     */
    PurchaseFlow billingClient;

    /**
     * A value of 2 marks arrival from the splash screen. The value is also passed to the billing
     * calls.
     */
    int source;
    KProgressHUD progressHud;
    /**
     * Created lazily by showPleaseDialog and reused afterwards.
     */
    PleaseDialog pleaseDialog;

    /**
     * Receives "be_premium" and acts only if VipManager already reports premium.
     */
    class VipReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            finishIfPremium();
        }
    }

    VipReceiver receiver;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getIntExtra("source", 1);

        // Window features have to be requested before setContentView, which is why this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_vip);
        ButterKnife.bind(this);

        mPlayerView.setPlaylist(buildVideoUris());

        // Both calls follow ButterKnife.bind because bindPlanTexts writes to the bound plan views.
        initBilling();
        bindPlanTexts();

        // Without show enabled, the close button gets a separate icon. With it, the button is
        // dimmed to 0.3 when source is 2 and to 0.5 for other sources.
        if (!AppConfig.getInstance(this).isShowEnabled()) {
            mBtnClose.setBackgroundResource(R.drawable.ic_vip_close);
        } else if (source == 2) {
          mBtnClose.setAlpha(0.3f);
        } else {
            mBtnClose.setAlpha(0.5f);
        }
        // For source 2, a positive freePreviewCount hides the close button. Otherwise, when show
        // is disabled and freePreviewDelay is positive, the button starts fully transparent and
        // fades to 0.3 over 800 ms, beginning 3000 ms after onCreate.
        if (source == 2) {
            if (AppConfig.getInstance(this).freePreviewCount > 0) {
                mBtnClose.setVisibility(View.GONE);
            } else if (!AppConfig.getInstance(this).isShowEnabled()) {
                if (AppConfig.getInstance(this).freePreviewDelay > 0) {
                    mBtnClose.setAlpha(0.0f);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mBtnClose, "alpha", 0.0f, 0.3f);
                    objectAnimator.setDuration(800);
                    objectAnimator.setStartDelay(3000);
                    objectAnimator.start();
                }
            }
        }

        // The receiver is registered last and removed in onDestroy.
        receiver = new VipReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("be_premium");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    private void initBilling() {
        billingClient = new PurchaseFlow(this);
        // The setup result is only logged; nothing else waits for it.
        billingClient.setListener(new BillingCallbacks.BillingSetupListener() {
            @Override public void onSetupFinished(BillingResult result) {
                if (result.isSuccess()) {
                    log.info("onIabSetupFinished:success");
                } else {
                    log.info("onIabSetupFinished:failed");
                }
            }
        });
    }

    /**
     * Reached from PleaseDialog. It passes the fixed value 6 to the purchase, not the activity's
     * source.
     */
    @Override public void onTryFree() {
        startPurchase(6);
    }

    /**
     * Reached when PleaseDialog is closed: it always moves to MainActivity and ends this screen.
     */
    @Override public void onClose() {
        startActivity(new Intent(VipActivity.this, MainActivity.class));
        finish();
    }

    /**
     * The parameter hides the field of the same name, so launchSubscribe gets the caller's value.
     */
    private void startPurchase(int source) {
        // Checking premium first means no billing flow starts and no progress is shown for an
        // existing subscriber.
        if (VipManager.getInstance(this).isPremium()) {
            Toast.makeText(this, "Already Premium", Toast.LENGTH_SHORT).show();
            return;
        }

        if (billingClient == null) {
            return;
        }

        String sku;
        // When the selected month view is visible, the month product is used; in every other state
        // the year product is used.
        if (pSelectedMonthView.getVisibility() == View.VISIBLE) {
            sku = AppConfig.getInstance(VipActivity.this).vipMonthProductId;
        } else {
            sku = AppConfig.getInstance(VipActivity.this).vipYearProductId;
        }

        showProgress();
        // The callback only hides the progress indicator; the screen reacts to a successful
        // purchase through the "be_premium" broadcast.
        billingClient.launchSubscribe(source, sku, new PurchaseFlow.ResultCallback() {
            @Override
            public void onResult(boolean success) {
                hideProgress();
            }
        });
    }

    private void showProgress() {
        // The HUD is built once and cannot be cancelled, so it stays up until hideProgress runs.
        if (progressHud == null) {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false);
        }

        if (progressHud != null && !progressHud.isShowing()) {
            progressHud.show();
        }
    }

    private void hideProgress() {
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingClient != null) {
            // The result is passed to PurchaseFlow before super so the purchase flow it launched
            // can finish.
            billingClient.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick public void onClickContinue() {
        // Uses the activity's own source, unlike onTryFree.
        startPurchase(source);
    }

    /**
     * The initial plan is month (0) when tracking is enabled, otherwise year (1). Titles read like
     * "1 MONTH: <vipMonthPrice> / MONTH".
     */
    private void bindPlanTexts() {
        pSelectedMonthView.setContent("", "");

        if (AppConfig.getInstance(VipActivity.this).isTrackingEnabled()) {
            updatePlanSelection(0);
        } else {
            updatePlanSelection(1);
        }

        String month = getString(R.string.vip_month);
        String year = getString(R.string.vip_year);
        String freeTrial = getString(R.string.vip_free_trial).toLowerCase();
        String then = getString(R.string.vip_then);
        // The year description ends with this lower-cased R.string.vip_cancel text; the month
        // description has no such part.
        String autoRenew = getString(R.string.vip_cancel).toLowerCase();
        String monthTitle = String.format("1 %s: %s / %s",
                month.toUpperCase(),
                AppConfig.getInstance(this).vipMonthPrice,
                month.toUpperCase());
        String monthContent = String.format("%s, %s %s / %s",
                freeTrial,
                then, AppConfig.getInstance(this).vipMonthPrice,
                month);
        String yearTitle = String.format("1 %s: %s / %s",
                year.toUpperCase(),
                AppConfig.getInstance(this).vipYearPrice,
                year.toUpperCase());
        // The selected year view shows the upper-cased free-trial text as its title, while the
        // unselected year view shows the price title.
        String yearTrialTitle = getString(R.string.vip_free_trial).toUpperCase();
        String yearContent = String.format("%s, %s %s / %s, %s",
                freeTrial,
                then, AppConfig.getInstance(this).vipYearPrice,
                year,
                autoRenew);

        pUnselectedMonthView.setTitle(monthTitle);
        pSelectedMonthView.setContent(monthTitle, monthContent);

        pUnselectedYearView.setTitle(yearTitle);
        pSelectedYearView.setContent(yearTrialTitle, yearContent);

        // The restore, policy and terms links are shown at 0.8 alpha when show is enabled and at
        // 0.5 otherwise.
        if (AppConfig.getInstance(VipActivity.this).isShowEnabled()) {
            mTvRestore.setAlpha(0.8f);
            mTvPolicy.setAlpha(0.8f);
            mTvTerms.setAlpha(0.8f);
        } else {
            mTvRestore.setAlpha(0.5f);
            mTvPolicy.setAlpha(0.5f);
            mTvTerms.setAlpha(0.5f);
        }
    }

    @OnClick public void onClickMonth() {
        updatePlanSelection(0);
    }

    @OnClick public void onClickYear() {
        updatePlanSelection(1);
    }

    @OnClick public void onClickRestore() {
        showProgress();
        // The HUD is hidden when the restore ends, and a toast reports whether purchases were
        // restored.
        billingClient.restorePurchases(false, source, new PurchaseFlow.ResultCallback() {
            @Override public void onResult(boolean success) {
                hideProgress();

                Toast.makeText(VipActivity.this, success ? "Your purchases were restored." : "Your restore was failed.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick public void onClickPolicy() {
        BrowserActivity.start(VipActivity.this, getString(R.string.vip_policy), "https://app-legal.example/privacy-policy");
    }

    @OnClick public void onClickTerms() {
        BrowserActivity.start(VipActivity.this, getString(R.string.vip_terms), "https://app-legal.example/terms-of-use");
    }

    @OnClick public void onClickClose() {
        // From the splash flow, closing opens PleaseDialog instead of leaving; from other sources
        // it just finishes.
        if (source == 2) {
            showPleaseDialog();
        } else {
            finish();
        }
    }

    /**
     * Index 0 shows the selected month view and the unselected year view; any other index shows
     * the opposite pair. INVISIBLE keeps the hidden views' layout space, so both states sit in the
     * same place.
     */
    private void updatePlanSelection(int index) {
        if (index == 0) {
            pSelectedMonthView.setVisibility(View.VISIBLE);
            pUnselectedYearView.setVisibility(View.VISIBLE);

            pUnselectedMonthView.setVisibility(View.INVISIBLE);
            pSelectedYearView.setVisibility(View.INVISIBLE);
        } else {
            pSelectedMonthView.setVisibility(View.INVISIBLE);
            pUnselectedYearView.setVisibility(View.INVISIBLE);

            pUnselectedMonthView.setVisibility(View.VISIBLE);
            pSelectedYearView.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onBackPressed() {
        // With source 2, back does nothing unless show is enabled, and then it opens PleaseDialog.
        // Other sources get the default back handling.
        if (source == 2) {
            if (AppConfig.getInstance(this).isShowEnabled()) {
                showPleaseDialog();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override protected void onDestroy() {
        // Billing is disposed, the receiver removed and the button animations stopped, all before
        // super.onDestroy.
        if (billingClient != null) {
            billingClient.dispose();
        }

        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }

        mButtonAq.stopAll();

        super.onDestroy();
    }

    private void finishIfPremium() {
        // A broadcast that arrives while not premium leaves the screen as it is.
        if (!VipManager.getInstance(this).isPremium()) return;

        Toast.makeText(this, getString(R.string.vip_success), Toast.LENGTH_SHORT).show();

        // The dialog is dismissed so it does not outlive the finishing activity.
        if (pleaseDialog != null && pleaseDialog.isShowing()) {
            pleaseDialog.dismiss();
        }
        // Only the splash flow opens MainActivity, since the splash screen has already finished;
        // other sources simply return to the previous screen.
        if (source == 2) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    private void showPleaseDialog() {
        // Created once with this activity as its listener, so its text reflects AppConfig at the
        // first show.
        if (pleaseDialog == null) {
            pleaseDialog = new PleaseDialog(this);
            pleaseDialog.setListener(this);
        }
        pleaseDialog.show();
    }

    private List<Uri> buildVideoUris() {
        List<Uri> list = new ArrayList<>();
        // The playlist holds a single bundled raw video, addressed by an android.resource URI.
        list.add(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.vip_preview_5));
        return list;
    }

    @Override public void onPause() {
        super.onPause();
        // Page and session tracking use the simple class name and are paired with the calls in
        // onResume.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }
}
