/*
 * Runs the home screen, where four tiles and a settings button open other activities, and each
 * tile tap logs a click_main_item event with its kind. On creation it counts launches in
 * CacheStore and fills the tiles with titles and either raw-resource videos or logos. It also logs
 * Play services and billing availability and starts listening for a local "first_result"
 * broadcast. The rating dialog is reached two ways: on the third counted launch, and on the first
 * "first_result" broadcast received while the user is premium, which ResultActivity sends from its
 * onDestroy. Rating opens the app's Play Store page.
 */
package com.evvemex.wonder.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvemex.wonder.R;
import com.evvemex.wonder.billing.BillingCallbacks;
import com.evvemex.wonder.billing.BillingResult;
import com.evvemex.wonder.billing.PurchaseFlow;
import com.evvemex.wonder.cache.CacheStore;
import com.evvemex.wonder.manager.VipManager;
import com.evvemex.wonder.ui.access.AccessActivity;
import com.evvemex.wonder.ui.base.BaseActivity;
import com.evvemex.wonder.ui.hand.HandActivity;
import com.evvemex.wonder.ui.setting.SettingActivity;
import com.evvemex.wonder.util.EventTracker;
import com.evvemex.wonder.view.MainItemView;
import com.evvemex.wonder.view.MainItemView2;
import com.evvemex.wonder.view.RatingDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

	@BindView(R.id.main_item_aging) MainItemView2 mMainAging;
	@BindView(R.id.main_item_hand) MainItemView2 mMainHand;
	@BindView(R.id.main_item_gender) MainItemView mMainGender;
	@BindView(R.id.main_item_baby) MainItemView mMainBaby;

	PurchaseFlow iapClient;
	@BindView(R.id.try_now) TextView try_now;

	/**
	 * Makes checkLoadCount act at most once per activity instance, even if it is called again
	 * after onCreate.
	 */
	private boolean firstCheckPending = true;
	private FirstResultReceiver resultReceiver;

	/**
	 * Counts launches in CacheStore under "load_count", which reads 0 when absent, and shows the
	 * rating dialog when the stored count is exactly 3.
	 */
	private void checkLoadCount() {
		if (firstCheckPending) {
			firstCheckPending = false;
			// The counter only grows while it is at most 3, so it stops at 4: launches take it
			// 0→1, 1→2, 2→3 (dialog shows), then 3→4, and it never equals 3 again, so this path
			// shows the dialog once per stored counter.
			if (CacheStore.getInstance(this).getInt("load_count", 0) <= 3) {
				int count = CacheStore.getInstance(this).getInt("load_count", 0) + 1;
				CacheStore.getInstance(this).putInt("load_count", count);
			}
			if (CacheStore.getInstance(this).getInt("load_count", 0) == 3) {
				showRateDialog();
			}
		}
	}

	/**
	 * Both the aging tile and the linear_layout_2 view route here, so the two taps are logged
	 * identically.
	 */
	@OnClick({R.id.main_item_aging, R.id.linear_layout_2})
	public void gotoAging() {
		Intent intent = new Intent(this, AccessActivity.class);
		// AccessActivity reads "type" to choose the feature; this screen passes 0 for aging, 3 for
		// gender and 1 for baby, while the hand tile goes to HandActivity with no type.
		intent.putExtra("type", 0);
		startActivity(intent);
		Map<String, String> params = new HashMap<>();
		params.put("type", "aging");
		EventTracker.trackEventWithParams(this, "click_main_item", params);
	}

	@OnClick(R.id.main_item_hand)
	public void gotoHand() {
		startActivity(new Intent(this, HandActivity.class));
		Map<String, String> params = new HashMap<>();
		params.put("type", "hand");
		EventTracker.trackEventWithParams(this, "click_main_item", params);
	}

	@OnClick(R.id.main_item_gender)
	public void gotoGender() {
		Intent intent = new Intent(this, AccessActivity.class);
		intent.putExtra("type", 3);
		startActivity(intent);
		Map<String, String> params = new HashMap<>();
		params.put("type", "gender");
		EventTracker.trackEventWithParams(this, "click_main_item", params);
	}

	@OnClick(R.id.main_item_baby)
	public void gotoBaby() {
		Intent intent = new Intent(this, AccessActivity.class);
		intent.putExtra("type", 1);
		startActivity(intent);
		Map<String, String> params = new HashMap<>();
		params.put("type", "baby");
		EventTracker.trackEventWithParams(this, "click_main_item", params);
	}

	@OnClick(R.id.button_setting)
	public void gotoSetting() {
		startActivity(new Intent(this, SettingActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Binding must come before checkLoadCount and setupItems, since setupItems dereferences
		// the bound tile fields and would throw on null.
		ButterKnife.bind(this);

		checkLoadCount();

		setupItems();

		reportPlayServices();
		initIap();

		// Registered here and removed in onDestroy; the field stays null if onCreate stops before
		// this point, which is why onDestroy checks it.
		resultReceiver = new FirstResultReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("first_result");
		LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, filter);
	}

	private void setupItems() {
		List<Uri> agingVideoList = new ArrayList<>();
		// Builds an android.resource URI from the package name and the raw resource id so the tile
		// can play the bundled clip; each video tile gets a one-element list.
		agingVideoList.add(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.main_aging_tile));
		mMainAging.setTitle(getString(R.string.main_aging_camera));
		mMainAging.setVideoUrl(agingVideoList);

		List<Uri> handVideoList = new ArrayList<>();
		handVideoList.add(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.main_palm_tile));
		mMainHand.setTitle(getString(R.string.main_palm_scanner));
		mMainHand.setVideoUrl(handVideoList);

		mMainGender.setTitle(getString(R.string.main_face_swap));
		mMainGender.setLogo(R.drawable.main_logo_gender);

		mMainBaby.setTitle(getString(R.string.main_baby_crush));
		mMainBaby.setLogo(R.drawable.main_logo_baby);
	}

	private void reportPlayServices() {
		Map<String, String> params = new HashMap<>();
		int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
		// Only ConnectionResult.SUCCESS is reported as available; the raw code is sent too.
		params.put("result", code == ConnectionResult.SUCCESS ? "true" : "false");
		params.put("code", String.valueOf(code));
		EventTracker.trackEventWithParams(this, "google_service_available", params);
	}

	private void initIap() {
		iapClient = new PurchaseFlow(this);
		// Logs iap_service_available with the setup outcome, and restores purchases only after a
		// successful setup, since this listener is the only caller of restorePurchases here.
		iapClient.setListener(new BillingCallbacks.BillingSetupListener() {
			@Override
			public void onSetupFinished(final BillingResult result) {
				Map<String, String> params = new HashMap<>();
				params.put("result", result.isSuccess() ? "true" : "false");
				EventTracker.trackEventWithParams(MainActivity.this, "iap_service_available", params);

				if (result.isSuccess()) {
					iapClient.restorePurchases(true, 0, null);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (resultReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
		}
	}

	/**
	 * Shows a RatingDialog whose onRated callback opens this app's details page in the Play Store;
	 * it is called from checkLoadCount and from FirstResultReceiver.
	 */
	public void showRateDialog(){
		RatingDialog ratingDialog = new RatingDialog(this);
		ratingDialog.setListener(new RatingDialog.RatingListener() {
			@Override
			public void onRated() {
				openPlayStore(getPackageName());
			}

			void openPlayStore(String packageName) {
				try {
					// An empty package name returns without opening anything and without the
					// toast.
					if (TextUtils.isEmpty(packageName))
						return;
					Uri uri = Uri.parse("market://details?id=" + packageName);
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					// Limits the intent to the Play Store app; if no activity can handle it,
					// startActivity throws ActivityNotFoundException, which the catch turns into a
					// toast.
					goToMarket.setPackage("com.android.vending");
					goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(goToMarket);
				} catch (Exception e) {
					Toast.makeText(MainActivity.this, "Google play is not installed", Toast.LENGTH_SHORT).show();
				}
			}
		});
		ratingDialog.show();
	}


	/**
	 * Handles "first_result" broadcasts: the first one that arrives while the user is premium
	 * flips the stored flag to false and shows the rating dialog, and later ones do nothing.
	 */
	class FirstResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (CacheStore.getInstance(MainActivity.this).getBoolean("first_result", true)
					&& VipManager.getInstance(MainActivity.this).isPremium()) {
				// The flag is written before the dialog is shown, and a missing key reads as true,
				// so a fresh install is eligible exactly once.
				CacheStore.getInstance(MainActivity.this).putBoolean("first_result", false);
				showRateDialog();
			}
		}
	}
}
