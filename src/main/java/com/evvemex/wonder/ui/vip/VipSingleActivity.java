/*
 * Shows a single-product subscription screen: a looping preview video, a continue button styled
 * from config flags, a price line, policy and terms links, and a close button. The "source" intent
 * extra decides how close and back behave. It is also passed into the purchase call. Purchases go
 * through PurchaseFlow with a spinner shown while the flow runs. Completion is detected by a local
 * "be_premium" broadcast, not by the purchase callback. That broadcast re-checks VipManager, then
 * closes the screen and, for source 2, opens MainActivity. An exit dialog, created on first use,
 * reports back through onTryFree and onClose.
 */
package com.evvemex.wonder.ui.vip;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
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
import com.evvemex.wonder.ui.vip.view.ShingButton;
import com.evvemex.wonder.util.DensityUtil;
import com.evvemex.wonder.view.TextureVideoPlayer;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VipSingleActivity extends BaseActivity
		implements PleaseDialog.PleaseDialogListener {

	/**
	 * An inner, non-static receiver, so it can call the activity's onPremiumActivated directly;
	 * its lifetime is tied to registration in onCreate and unregistration in onDestroy.
	 */
	class PremiumReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			onPremiumActivated();
		}
	}

	/**
	 * These fields are package-visible because VipSingleActivity_ViewBinding assigns them directly
	 * during ButterKnife.bind and sets them to null again on unbind.
	 */
	@BindView(R.id.surface_view)
	TextureVideoPlayer mPlayerView;

	@BindView(R.id.vip_close)
	Button mBtnClose;

	@BindView(R.id.vip_button_continue)
	ShingButton mButtonAq;

	@BindView(R.id.vip_policy)
	TextView mTvPolicy;

	@BindView(R.id.vip_terms)
	TextView mTvTerms;

	@BindView(R.id.vip_subs_info)
	TextView mTvSubsInfo;

	@BindView(R.id.vip_price)
	TextView mTvPrice;

	/**
	 * It is 1 when the intent carries no "source" extra; only the value 2 changes behaviour in
	 * close, back and premium handling.
	 */
	int source;

	PurchaseFlow billingHelper;

	KProgressHUD progressDialog;

	PleaseDialog exitDialog;

	VipSingleActivity.PremiumReceiver premiumReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This value is also handed to launchSubscribe as the source argument through
		// onClickContinue.
		source = getIntent().getIntExtra("source", 1);
		// Window features must be requested before setContentView adds content, so this order
		// cannot be swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_vip_single);
		// Binding must follow setContentView because the view lookups search the inflated layout;
		// every use of mPlayerView and mButtonAq below depends on it.
		ButterKnife.bind(this);

		mPlayerView.setPlaylist(buildPreviewUris());

		initBilling();

		updatePriceTexts();

		// The close-button rules apply only when source is 2. With a positive freePreviewCount the
		// button is removed. With show enabled it stays at 0.25 alpha. Otherwise a positive
		// freePreviewDelay starts it at alpha 0 and, after 3000 ms, animates it over 800 ms to
		// 0.15. If none of these hold, it keeps 0.25.
		if (source == 2) {
			mBtnClose.setAlpha(0.25f);
			if (AppConfig.getInstance(this).freePreviewCount > 0) {
				mBtnClose.setVisibility(View.GONE);
			} else if (AppConfig.getInstance(this).isShowEnabled()) {
				;
			} else if (AppConfig.getInstance(this).freePreviewDelay > 0) {
				// Close button starts hidden and fades in after a delay
				mBtnClose.setAlpha(0f);
				ObjectAnimator animator = ObjectAnimator.ofFloat(mBtnClose, "alpha", 0f, 0.15f);
				animator.setDuration(800);
				animator.setStartDelay(3000);
				animator.start();
			}
		}

		// The receiver listens through LocalBroadcastManager, so only broadcasts sent in-process
		// with action "be_premium" reach onPremiumActivated.
		premiumReceiver = new PremiumReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("be_premium");
		LocalBroadcastManager.getInstance(this).registerReceiver(premiumReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// The billing helper is disposed and the receiver unregistered before super.onDestroy, so
		// no late purchase or premium callback reaches a destroyed activity.
		if (billingHelper != null) {
			billingHelper.dispose();
		}
		if (premiumReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(premiumReceiver);
		}
		mButtonAq.stopAll();
		super.onDestroy();
	}

	/**
	 * An existing premium user gets a toast and no purchase. If billing was never initialised it
	 * returns silently. Otherwise the spinner stays up until the flow reports a result.
	 */
	private void purchaseProduct(int source) {
		if (VipManager.getInstance(this).isPremium()) {
			Toast.makeText(this, "Already Premium", Toast.LENGTH_SHORT).show();
			return;
		}

		if (billingHelper == null) {
			return;
		}

		String productId = AppConfig.getInstance(this).aqProductId;
		showProgress();

		// The callback hides the spinner whether success is true or false; unlocking premium is
		// left to the "be_premium" broadcast.
		billingHelper.launchSubscribe(source,
				productId,
				new PurchaseFlow.ResultCallback() {
					@Override
					public void onResult(boolean success) {
						hideProgress();
					}
				});
	}

	@OnClick
	public void onClickClose() {
		// With source 2 closing asks through the exit dialog instead of finishing directly.
		if (source == 2) {
			showExitDialog();
			return;
		}

		finish();
	}

	@OnClick
	public void onClickContinue() {
		purchaseProduct(source);
	}

	@OnClick
	public void onClickPolicy() {
		BrowserActivity.start(this,
				getString(R.string.vip_policy),
				"https://app-site.example/privacy-policy");
	}

	@OnClick
	public void onClickTerms() {

		BrowserActivity.start(this,
				getString(R.string.vip_terms),
				"https://app-site.example/terms-of-use");
	}

	private void initBilling() {
		billingHelper = new PurchaseFlow(this);
		billingHelper.setListener(new BillingCallbacks.BillingSetupListener() {
			@Override
			public void onSetupFinished(BillingResult result) {
				if (result.isSuccess()) {
					log.info("onIabSetupFinished:success");
				} else {
					log.info("onIabSetupFinished:failed");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded to the billing helper first so the purchase flow can consume its
		// own request codes.
		if (billingHelper != null) {
			billingHelper.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onTryFree() {
		// A purchase started from the exit dialog always passes 6 as its source instead of the
		// activity's own source value.
		purchaseProduct(6);
	}

	@Override
	public void onClose() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		// With source 2 and show disabled, back does nothing at all; the screen can then be left
		// only through close or a completed purchase.
		if (source == 2) {
			if (AppConfig.getInstance(this).isShowEnabled()) {
				showExitDialog();
			}
		} else {
			super.onBackPressed();
		}
	}

	private void updatePriceTexts() {
		String name;
		// The headline defaults to vip_free_trial and switches to vip_try_free only when neither
		// show nor tracking is enabled.
		int resId = R.string.vip_free_trial;
		if (AppConfig.getInstance(this).isShowEnabled()) {
			;
		} else if (AppConfig.getInstance(this).isTrackingEnabled()) {
			;
		} else {
			resId = R.string.vip_try_free;
		}
		name = getString(resId);
		String buttonText = name + "\n" + getString(R.string.vip_cancel);
		SpannableString ss = new SpannableString(buttonText);
		// The headline runs from 0 to name.length() in bold at 22dp white. The second line starts
		// at name.length() + 1 to skip the newline and runs to the end at 12dp semi-white. For a
		// 10-character name, the spans cover 0–10 and 11–end.
		ss.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(this, 22.f)),
				0,
				name.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(this, 12.f)),
				name.length() + 1,
				buttonText.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorWhite)),
				0,
				name.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAlphaWhite)),
				name.length() + 1,
				buttonText.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		mButtonAq.setText(ss);

		String price;
		int plan;
		String productId = AppConfig.getInstance(this).aqProductId;
		// Any product id that matches neither the weekly nor the monthly id falls through to the
		// yearly price. aqProductId is dereferenced here, so it must be non-null.
		if (productId.equals(AppConfig.getInstance(this).vipProductId)) {
			price = AppConfig.getInstance(this).vipPrice;
			plan = R.string.vip_week;
		} else if (productId.equals(AppConfig.getInstance(this).vipMonthProductId)) {
			price = AppConfig.getInstance(this).vipMonthPrice;
			plan = R.string.vip_month;
		} else {
			price = AppConfig.getInstance(this).vipYearPrice;
			plan = R.string.vip_year;
		}
		String planName = getString(plan).toLowerCase();

		// For a weekly product this yields "<3-day trial>, <then> <vipPrice>/<week>, <auto renew>,
		// <cancel>", with every part after the first lowercased.
		String desc = String.format("%s, %s %s/%s, %s, %s",
				getString(R.string.vip_try_3day_free),
				getString(R.string.vip_then).toLowerCase(),
				price,
				planName,
				getString(R.string.vip_auto_renew).toLowerCase(),
				getString(R.string.vip_cancel).toLowerCase()
		);

		mTvPrice.setText(desc);

		// The price line is shown only when tracking or show is enabled, and the legal links are
		// dimmed further when it is hidden.
		if (AppConfig.getInstance(this).isTrackingEnabled()
		|| AppConfig.getInstance(this).isShowEnabled()) {
			mTvPolicy.setAlpha(0.8f);
			mTvTerms.setAlpha(0.8f);
			mTvSubsInfo.setAlpha(0.4f);
			mTvPrice.setVisibility(View.VISIBLE);
		} else {
			mTvPolicy.setAlpha(0.4f);
			mTvTerms.setAlpha(0.4f);
			mTvSubsInfo.setAlpha(0.25f);
			mTvPrice.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Page end is logged before the analytics session pauses, mirroring onResume, which starts
		// the page after the session resumes.
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	/**
	 * The broadcast alone is not trusted; VipManager must confirm premium, or the screen stays
	 * open.
	 */
	private void onPremiumActivated() {
		if (!VipManager.getInstance(this).isPremium()) {
			return;
		}

		Toast.makeText(this, getString(R.string.vip_success), Toast.LENGTH_SHORT).show();

		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}

		// Only a source 2 screen launches MainActivity; other sources simply finish back to the
		// previous screen.
		if (source == 2) {
			startActivity(new Intent(this, MainActivity.class));
		}

		finish();
	}

	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = KProgressHUD.create(this);
			// The spinner is built once and cannot be cancelled by the user, so only the purchase
			// callback's hideProgress removes it.
			progressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false);
		}
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void showExitDialog() {
		// The dialog is created and given this activity as listener on first use, then reused, so
		// repeated calls do not stack dialogs.
		if (exitDialog == null) {
			exitDialog = new PleaseDialog(this);
			exitDialog.setListener(this);
		}
		exitDialog.show();
	}

	private List<Uri> buildPreviewUris() {
		List<Uri> playlist = new ArrayList<>();
		// The playlist holds a single android.resource URI built from the package name and the raw
		// resource id.
		playlist.add(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.vip_preview_5));
		return playlist;
	}
}
