/*
 * Collects a father face and a mother face before showing the baby result. Tapping either portrait
 * opens the camera screen in type 1 with a parent flag. On success the camera stores its analysis
 * in the shared profile cache and returns, and onActivityResult reads it back and shows the face.
 * The scan button is enabled only once both faces are present. Scanning shows a spinner and, after
 * a short random delay, the handler opens the single-result screen with type 1.
 */
package com.evvemex.wonder.ui.babycrush;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvemex.wonder.R;
import com.evvemex.wonder.imagecache.ProfileCache;
import com.evvemex.wonder.model.detect.AnalysisResult;
import com.evvemex.wonder.ui.base.BaseActivity;
import com.evvemex.wonder.ui.camera.CameraActivity;
import com.evvemex.wonder.ui.result.SingleResultActivity;
import com.kaopiz.kprogresshud.KProgressHUD;

public class BabyCrushActivity extends BaseActivity implements Handler.Callback {

    @BindView(R.id.baby_iv_mother)
    ImageView mImageViewMother;
    @BindView(R.id.baby_iv_father)
    ImageView mImageViewFather;
    @BindView(R.id.baby_back)
    Button mButtonBack;
    @BindView(R.id.baby_scan_now)
    Button mButtonScanNow;

    /**
     * Last faces read from the cache; they stay set across later picks, so a cancelled retake
     * keeps the earlier face.
     */
    AnalysisResult fatherImage;
    AnalysisResult motherImage;

    /**
     * Created in onCreate with this activity as callback, so delayed messages arrive in
     * handleMessage on the main thread.
     */
    Handler handler;

    KProgressHUD progressHud;

    /**
     * Creates the spinner once, not cancellable by the user, and shows it only if it is not
     * already showing.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_crush);
        ButterKnife.bind(this);
        handler = new Handler(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed camera return changes nothing, including the scan button's state.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1002) {
            // This key must match the one the camera screen writes for parent 0; 1003 reads the
            // mother key it writes for other parent values.
            fatherImage = ProfileCache.getInstance().get("baby_father");
            if (fatherImage != null) {
                mImageViewFather.setImageBitmap(fatherImage.faceBitmap);
            }
        } else if (requestCode == 1003) {
            motherImage = ProfileCache.getInstance().get("baby_mother");
            if (motherImage != null) {
                mImageViewMother.setImageBitmap(motherImage.faceBitmap);
            }
        }
        if (fatherImage != null && motherImage != null) {
            mButtonScanNow.setEnabled(true);
        } else {
            mButtonScanNow.setEnabled(false);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler's own handleMessage run after this callback.
        hideProgress();
        Intent scanIntent = new Intent(this, SingleResultActivity.class);
        scanIntent.putExtra("type", 1);
        startActivity(scanIntent);
        return false;
    }

    @OnClick(R.id.baby_back)
    public void onClickBack() {
        finish();
    }


    @OnClick(R.id.baby_iv_father)
    public void onClickFatherImage() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("parent", 0);
        startActivityForResult(intent, 1002);
    }


    @OnClick(R.id.baby_iv_mother)
    public void onClickMotherImage() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("parent", 1);
        startActivityForResult(intent, 1003);
    }

    @OnClick(R.id.baby_scan_now)
    public void onClickScanNow() {
        if (fatherImage == null || motherImage == null) {
            return;
        }
        // The cast binds before %, so (int)(random * 50000) lies in 0..49999 and the remainder in
        // 0..499, giving a delay of 1000 to 1499 ms; for random 0.12345 this is 6172 % 500 = 172,
        // so 1172 ms.
        int delay = 1000 + (int) (Math.random() * 50000) % 500;
        handler.sendEmptyMessageDelayed(0, delay);
        showProgress();
    }
}
