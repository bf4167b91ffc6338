/*
 * Shows a photo analysis from ProfileCache as a main image plus a horizontal strip of variants. A
 * variant's bitmap is generated on its first tap and then cached on the item. Generation goes
 * through ImageLoader behind a modal progress HUD and is gated by premium status and the
 * MergeCounter allowance. Each success is recorded in MergeCounter and reported to FacebookEvents.
 * Non-premium users see a blurred overlay that a local "be_premium" broadcast removes, and
 * destroying the screen while premium sends "first_result" to MainActivity.
 */
package com.evvemex.wonder.ui.result;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import jp.wasabeef.blurry.Blurry;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvemex.wonder.R;
import com.evvemex.wonder.manager.MergeCounter;
import com.evvemex.wonder.manager.VipManager;
import com.evvemex.wonder.imagecache.ImageLoader;
import com.evvemex.wonder.imagecache.ProfileCache;
import com.evvemex.wonder.model.detect.AnalysisResult;
import com.evvemex.wonder.ui.base.BaseActivity;
import com.evvemex.wonder.ui.result.adapter.ResultAdapter;
import com.evvemex.wonder.ui.result.adapter.ResultItemDecoration;
import com.evvemex.wonder.ui.result.model.ResultItem;
import com.evvemex.wonder.util.FacebookEvents;
import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * Shows results for type 3 (gender) or type 2 (cosplay), read from ProfileCache. Any other type
 * leaves analysisResult null, so no adapter is created and item clicks do nothing.
 */
public class ResultActivity extends BaseActivity
		implements ResultAdapter.OnResultItemClickListener {

	@BindView(R.id.recycler_view) RecyclerView mRecyclerView;
	@BindView(R.id.image_view) ImageView mImageView;
	@BindView(R.id.navigation_title) TextView mTextTitle;
	@BindView(R.id.result_show_result) Button mButtonShowResult;
	@BindView(R.id.img_blurry) ImageView img_blurry;
	@BindView(R.id.rela_blurry) RelativeLayout rela_blurry;
	/**
	 * Listens for "be_premium" while this screen exists; it is registered at the end of onCreate
	 * and unregistered in onDestroy.
	 */
	private PremiumReceiver premiumReceiver;


	private ResultAdapter resultAdapter;
	private AnalysisResult analysisResult;
	private int resultType;
	private KProgressHUD progressHud;

	@OnClick(R.id.navigation_back)
	public void onClickBack() {
		finish();
	}

	@OnClick(R.id.navigation_share)
	public void onClickShare() {

	}

	@OnClick(R.id.result_show_result)
	public void onClickShowResult() {
		VipManager.getInstance(this).openVipPage(this, 8);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		ButterKnife.bind(this);

		// A missing extra defaults to 0, which matches neither branch.
		resultType = getIntent().getIntExtra("type", 0);
		if (resultType == 3) {
			mTextTitle.setText(R.string.main_reverse_gender);
			analysisResult = ProfileCache.getInstance().get("gender");
		} else if (resultType == 2) {
			mTextTitle.setText(R.string.main_cosplay_booth);
			analysisResult = ProfileCache.getInstance().get("cosplay");
		}
		if (analysisResult != null) {
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			mRecyclerView.setLayoutManager(linearLayoutManager);
			mRecyclerView.addItemDecoration(new ResultItemDecoration(this));
			// Only the first detected face is used, both for the gender passed to the adapter and
			// for later generation, so faces must hold at least one entry.
			resultAdapter = new ResultAdapter(this, analysisResult.faceBitmap, resultType, analysisResult.response.faces[0].gender);
			resultAdapter.setOnItemClickListener(this);
			mRecyclerView.setAdapter(resultAdapter);

			mImageView.setImageBitmap(analysisResult.faceBitmap);
		}

		// The overlay shows for every non-premium user regardless of type, and only
		// PremiumReceiver hides it.
		if (!VipManager.getInstance(this).isPremium()){
			rela_blurry.setVisibility(View.VISIBLE);
			Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.blurry_gender);
			// Blurry 4 has no ready listener: into() itself sets the blurred drawable on img_blurry.
			Blurry.with(this).radius(8).sampling(8)
					.color(Color.argb(100, 255, 255, 255))
					.async()
					.from(bitmap)
					.into(img_blurry);
		}

		premiumReceiver = new PremiumReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("be_premium");
		LocalBroadcastManager.getInstance(this).registerReceiver(premiumReceiver, filter);
	}

	@Override
	public void onItemClick(ResultItem item, int position) {
		if (analysisResult == null){
			return;
		}

		if (item.bitmap != null) {
			showItem(item);
		} else {
			if (resultType == 2) {
				if (VipManager.getInstance(this).isPremium()) {
					generateCosplay(item);
				} else {
					VipManager.getInstance(this).openVipPage(this, 7);
				}
			} else if (resultType == 3) {
				// && binds tighter than ||, so this reads premium || (position <= 2 && canMerge).
				// A free user tapping position 1 with merges left gets a generated variant, while
				// position 3 always opens the VIP page.
				if (VipManager.getInstance(this).isPremium()
						|| position <=2 && MergeCounter.getInstance(this).canMerge()) {
					generateGender(item);
				} else {
					VipManager.getInstance(this).openVipPage(this, 8);
				}
			}
		}
	}

	/**
	 * Needs resultAdapter, which exists only when analysisResult was found; that is the same
	 * condition onItemClick checks first.
	 */
	private void showItem(ResultItem item) {
		mImageView.setImageBitmap(item.bitmap);
		resultAdapter.setSelectedItem(item);
	}

	/**
	 * Loads the cosplay variant for item.index from the analysed image and its first face. The HUD
	 * is hidden in the callback whether or not a bitmap came back.
	 */
	private void generateCosplay(final ResultItem item) {
		showProgress();
		ImageLoader.getInstance(this).loadAvatar(analysisResult.imageUrl, analysisResult.response.faces[0],
				item.index, new ImageLoader.BitmapCallback() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap) {
				hideProgress();
				if (bitmap != null) {
					// Storing the bitmap on the item means the next tap on it takes the showItem
					// path, with no second load and no second merge count.
					item.bitmap = bitmap;
					// canMerge is read before recordMerge so that the tutorial-complete event
					// fires only on the merge that takes canMerge from true to false.
					boolean couldMerge = MergeCounter.getInstance(ResultActivity.this).canMerge();
					MergeCounter.getInstance(ResultActivity.this).recordMerge();
					if (couldMerge && !MergeCounter.getInstance(ResultActivity.this).canMerge()) {
						FacebookEvents.trackTutorialComplete(ResultActivity.this);
					}
					FacebookEvents.trackLevel(ResultActivity.this, "cosplay");
					showItem(item);
				} else {
					showFailure();
				}
			}
		});
	}

	/**
	 * Follows the same flow as generateCosplay but uses loadOppositeAvatar and tracks the level as
	 * "gender". The merge recorded here uses up the free allowance that onItemClick checks.
	 */
	private void generateGender(final ResultItem item) {
		showProgress();
		ImageLoader.getInstance(this).loadOppositeAvatar(analysisResult.imageUrl, analysisResult.response.faces[0],
				item.index, new ImageLoader.BitmapCallback() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap) {
				hideProgress();
				if (bitmap != null) {
					item.bitmap = bitmap;
					boolean couldMerge = MergeCounter.getInstance(ResultActivity.this).canMerge();
					MergeCounter.getInstance(ResultActivity.this).recordMerge();
					if (couldMerge && !MergeCounter.getInstance(ResultActivity.this).canMerge()) {
						FacebookEvents.trackTutorialComplete(ResultActivity.this);
					}
					FacebookEvents.trackLevel(ResultActivity.this, "gender");
					showItem(item);
				} else {
					showFailure();
				}
			}
		});
	}

	private void showFailure() {
		Toast.makeText(this, "Process Failed", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Creates the HUD lazily on first use. It cannot be cancelled, so the user waits for the load
	 * callback, and the isShowing check keeps repeated calls from showing it twice.
	 */
	private void showProgress() {
		if (progressHud == null) {
			progressHud = KProgressHUD.create(this);
			progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
					.setCancellable(false);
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

	@Override
	protected void onDestroy() {
		if(premiumReceiver != null){
			LocalBroadcastManager.getInstance(this).unregisterReceiver(premiumReceiver);
		}
		// MainActivity's FirstResultReceiver may show the rating dialog in response; the broadcast
		// is sent only if the user is premium at destroy time.
		if (VipManager.getInstance(this).isPremium()){
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("first_result"));
		}
		super.onDestroy();
	}

	/**
	 * With no adapter, when the type is neither 2 nor 3, it does nothing and the overlay stays.
	 * Otherwise it hides the overlay and redraws every item.
	 */
	private class PremiumReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(resultAdapter != null){
				rela_blurry.setVisibility(View.GONE);
				resultAdapter.notifyDataSetChanged();
			}
		}
	}
}
