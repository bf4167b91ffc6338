/*
 * Shows one finished photo result for the aging or baby flow and gates it behind premium status.
 * onCreate picks the cached AnalysisResult by the "type" extra and draws it, or a blurred
 * placeholder, through showResultImage. If VipManager already reports premium, onCreate starts
 * loadResult at once. Otherwise PremiumReceiver waits for a "be_premium" local broadcast and posts
 * a delayed message, and handleMessage then hides the blur overlay and calls loadResult.
 * loadResult fetches the bitmap through ImageLoader and stores it on the result object before
 * calling showResultImage again, or it opens a retry dialog on failure.
 */
package com.evvemex.wonder.ui.result;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvemex.wonder.R;
import com.evvemex.wonder.manager.VipManager;
import com.evvemex.wonder.manager.MergeCounter;
import com.evvemex.wonder.imagecache.ImageLoader;
import com.evvemex.wonder.imagecache.ProfileCache;
import com.evvemex.wonder.model.detect.AnalysisResult;
import com.evvemex.wonder.ui.base.BaseActivity;
import com.evvemex.wonder.ui.camera.CameraActivity;
import com.evvemex.wonder.util.FacebookEvents;
import com.kaopiz.kprogresshud.KProgressHUD;

import jp.wasabeef.blurry.Blurry;

/**
 * Acts as its own Handler.Callback, so messages that PremiumReceiver posts arrive in handleMessage
 * on the thread that built the Handler in onCreate.
 */
public class SingleResultActivity extends BaseActivity implements Handler.Callback {

    @BindView(R.id.navigation_title)
    TextView mTextTitle;
    @BindView(R.id.image_view)
    ImageView mImageView;
    @BindView(R.id.result_try_again)
    Button mButtonTryAgain;
    @BindView(R.id.result_show_result)
    Button mButtonShowResult;

    @BindView(R.id.img_blurry)
    ImageView img_blurry;

    @BindView(R.id.rela_blurry)
    RelativeLayout rela_blurry;



    /**
     * Created in onCreate after the receiver is registered, and its pending messages are dropped
     * in onDestroy so no load starts after the screen closes.
     */
    private Handler handler;
    // 0: aging camera, 1: baby crush
    private int type;
    /**
     * Stays null when type is neither 0 nor 1, and then showResultImage and loadResult both return
     * without doing anything.
     */
    private AnalysisResult result;

    /**
     * Created lazily by showProgress and reused for every later load on this screen.
     */
    private KProgressHUD progressHud;

    private PremiumReceiver premiumReceiver;

    @OnClick(R.id.navigation_back)
    public void onClickBack() {
        finish();
    }

    @OnClick(R.id.navigation_share)
    public void onClickShare() {
    }

    @OnClick(R.id.result_show_result)
    public void onClickShowResult() {
        // Any type other than 0 or 1 falls through to page code 5, even though onCreate loads no
        // result for such a type.
        if (type == 0) {
            VipManager.getInstance(SingleResultActivity.this).openVipPage(SingleResultActivity.this, 3);
        } else if (type == 1) {
            VipManager.getInstance(SingleResultActivity.this).openVipPage(SingleResultActivity.this, 4);
        } else {
            VipManager.getInstance(SingleResultActivity.this).openVipPage(SingleResultActivity.this, 5);
        }
    }

    @OnClick(R.id.result_try_again)
    public void onClickTryAgain() {

        // Only the aging flow reopens the camera, passing type 0; every type finishes this screen,
        // so the other flows simply return to whatever screen opened this one.
        if (type == 0) {
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_result);

        ButterKnife.bind(this);

        Intent intent = getIntent();
        // A missing extra defaults to 0, the aging flow.
        type = intent.getIntExtra("type", 0);

        if (type == 0) {
            mTextTitle.setText(R.string.main_aging_camera);
            // Each flow reads its own cache key; a missing entry leaves result null, so the title
            // is set but no image is drawn.
            result = ProfileCache.getInstance().get("aging");
        } else if (type == 1) {
            mTextTitle.setText(R.string.main_baby_crush);
            result = ProfileCache.getInstance().get("baby_mother");
        }

        // Runs before the premium check, so a non-premium user sees the blurred placeholder right
        // away.
        showResultImage();

        premiumReceiver = new PremiumReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("be_premium");
        // Registered for the whole life of the screen so a later "be_premium" broadcast can unlock
        // the result while it is open; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(premiumReceiver, intentFilter);

        handler = new Handler(this);
        // Already-premium users skip the broadcast path and load straight away.
        if (VipManager.getInstance(SingleResultActivity.this).isPremium()) {
            loadResult();
        }
    }

    @Override
    protected void onDestroy() {
        if (premiumReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(premiumReceiver);
        // A load still waiting out its delay would run on a closed screen.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        // Announces "first_result" to local receivers on each close while premium, whether or not
        // a result bitmap was loaded.
        if (VipManager.getInstance(this).isPremium()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("first_result"));
        }

        super.onDestroy();
    }

    private void showResultImage() {
        // The views are null before ButterKnife binds them or after the binding's unbind clears
        // them, so the method quietly returns then.
        if (mImageView == null || mButtonShowResult == null || mButtonTryAgain == null) {
            return;
        }

        if (result == null) {
            return;
        }

        // Premium shows the real bitmap when one is loaded; a null resultBitmap leaves the image
        // untouched until loadResult supplies it. This method never hides rela_blurry, because
        // only handleMessage does that.
        if (VipManager.getInstance(SingleResultActivity.this).isPremium()) {
            log.debug("set image");

            if(result.resultBitmap != null)
                mImageView.setImageBitmap(result.resultBitmap);
        } else {
            rela_blurry.setVisibility(View.VISIBLE);

            log.debug("blur image");

            // Blurs a bundled placeholder rather than the user's result, decoding it again on
            // every call; async() runs the blur off the main thread with radius and sampling of 8
            // and a white tint of alpha 100 out of 255.
            Bitmap imgToBlur = BitmapFactory.decodeResource(getResources(), R.drawable.blurry_aging_baby);

            // Blurry 4 has no ready listener: into() itself sets the blurred drawable on img_blurry.
            Blurry.with(SingleResultActivity.this).radius(8).sampling(8).
                    color(Color.argb(100, 255, 255, 255)).
                    async().from(imgToBlur).into(img_blurry);
        }
    }

    /**
     * Reuses result.resultBitmap when present. Otherwise it shows a spinner and asks the API to
     * make it from the photo url (label) and the first detected face.
     */
    private void loadResult() {
        // Uses the same guards as showResultImage. A result that already holds its bitmap, for
        // example after a second premium broadcast, is shown without another request.
        if (mImageView == null || mButtonShowResult == null || mButtonTryAgain == null) {
            return;
        }

        if (result == null) {
            return;
        }

        if (result.resultBitmap != null) {
            showResultImage();
            return;
        }

        // The spinner cannot be cancelled, so the user waits until the callback runs hideProgress.
        showProgress();

        if (type == 0) {
            // faces[0] requires the analysis to have found at least one face.
            ImageLoader.getInstance(this).loadAgingImage(
                    result.imageUrl,
                    result.response.faces[0],
                    new ImageLoader.BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            // Hidden first so the spinner never stays over the failure dialog or
                            // the finished image.
                            hideProgress();

                            if (bitmap == null) {
                                showFailureDialog();
                            } else {
                                // Cached on the result, so later calls to loadResult reuse it
                                // instead of asking the API again.
                                result.resultBitmap = bitmap;

                                // canMerge is read both before and after recordMerge, so the
                                // tutorial-complete event fires only on the merge that flips it
                                // from true to false; once it is false, later merges send nothing.
                                boolean couldMerge = MergeCounter.getInstance(SingleResultActivity.this).canMerge();
                                MergeCounter.getInstance(SingleResultActivity.this).recordMerge();
                                if (couldMerge && !MergeCounter.getInstance(SingleResultActivity.this).canMerge()) {
                                    FacebookEvents.trackTutorialComplete(SingleResultActivity.this);
                                }
                                // The level name tells the two flows apart; the baby branch sends
                                // "baby_crush" instead.
                                FacebookEvents.trackLevel(SingleResultActivity.this, "aging_cam");

                                showResultImage();
                            }
                        }
                    });
        } else if (type == 1) {
            // Mirrors the aging branch, using loadBabyImage and its own level name.
            ImageLoader.getInstance(this).loadBabyImage(
                    result.imageUrl,
                    result.response.faces[0],
                    new ImageLoader.BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            hideProgress();

                            if (bitmap == null) {
                                showFailureDialog();
                            } else {
                                result.resultBitmap = bitmap;

                                boolean couldMerge = MergeCounter.getInstance(SingleResultActivity.this).canMerge();
                                MergeCounter.getInstance(SingleResultActivity.this).recordMerge();
                                if (couldMerge && !MergeCounter.getInstance(SingleResultActivity.this).canMerge()) {
                                    FacebookEvents.trackTutorialComplete(SingleResultActivity.this);
                                }
                                FacebookEvents.trackLevel(SingleResultActivity.this, "baby_crush");

                                showResultImage();
                            }
                        }
                    });
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must either retry, which repeats loadResult with
     * a fresh spinner, or leave the screen.
     */
    private void showFailureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Face Analyze Failed");
        builder.setMessage("Do you want to try again?");
        builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadResult();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Creates the HUD once and then shows it only when it is hidden, so repeated loads never call
     * show on an already visible HUD.
     */
    private void showProgress() {
        if (progressHud == null) {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false);
        }

        if (progressHud != null) {
            if (!progressHud.isShowing())
                progressHud.show();
        }
    }

    /**
     * Does nothing when no HUD was created or when it is already hidden.
     */
    private void hideProgress() {
        if (progressHud != null) {
            if (progressHud.isShowing())
                progressHud.dismiss();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        rela_blurry.setVisibility(View.GONE);
        loadResult();

        return true;
    }

    /**
     * Hands the work to the Handler with a 200 ms delay, so the load runs from handleMessage and
     * can still be cancelled by onDestroy's removeCallbacksAndMessages.
     */
    private class PremiumReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (handler != null)
                handler.sendEmptyMessageDelayed(0, 200);
        }
    }
}
