/*
 * Shows a back-camera preview with a hand outline and a left-hand prompt, then takes the user
 * through two taps of the shutter view. The first tap swaps in a mirrored hand icon and the
 * right-hand prompt, and the second opens HandAnswerActivity and closes this screen. The preview
 * runs only between onResume and onPause, and the back button simply finishes the activity.
 */
package com.evvemex.wonder.ui.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvemex.wonder.R;
import com.evvemex.wonder.ui.base.BaseActivity;
import com.evvemex.wonder.ui.hand.HandAnswerActivity;
import com.evvemex.wonder.util.BitmapDecoder;
import com.google.android.cameraview.CameraView;

public class HandCameraActivity extends BaseActivity {

    @BindView(R.id.camera_view)
    CameraView cameraView;
    @BindView(R.id.img_top)
    View imgTop;
    @BindView(R.id.btn_nav_back)
    Button btnNavBack;
    @BindView(R.id.leftOrRight_sign)
    TextView leftOrRight_sign;
    @BindView(R.id.hand_icon_img)
    ImageView handIconImg;
    @BindView(R.id.img_bottom)
    View imgBottom;
    @BindView(R.id.take_picture)
    ImageView takePicture;

    /**
     * False while the left-hand prompt is shown; it is set true on the first shutter tap and never
     * reset, so every later tap leaves this screen.
     */
    private boolean rightHandShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_camera);
        ButterKnife.bind(this);

        // mutate gives each view its own drawable state, so the alpha of 133 out of 255, about
        // half opacity, does not spread to other views that share the same background resource.
        imgTop.getBackground().mutate().setAlpha(133);
        imgBottom.getBackground().mutate().setAlpha(133);

        cameraView.setAutoFocus(true);
        cameraView.setFacing(CameraView.FACING_BACK);

        leftOrRight_sign.setText(R.string.hand_left_sign);
    }

    @Override
    protected void onPause() {
        // The camera is stopped before super.onPause and restarted after super.onResume, so it
        // runs only while the screen is in the foreground.
        if (cameraView != null) {
            cameraView.stop();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cameraView != null) {
            cameraView.start();
        }
    }


    @OnClick({R.id.take_picture, R.id.btn_nav_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.take_picture:
                if (!rightHandShown) {
                    rightHandShown = true;
                    // 第一次点击：切换到右手的图标和提示
                    Bitmap img = BitmapDecoder.mirror(BitmapFactory.decodeResource(getResources(), R.drawable.ic_camera_hand));
                    handIconImg.setImageBitmap(img);
                    leftOrRight_sign.setText(R.string.hand_right_sign);
                } else {
                    // 进入
                    startActivity(new Intent(this, HandAnswerActivity.class));
                    // Finishing after starting the next screen means Back from HandAnswerActivity
                    // does not return to this camera.
                    finish();
                }
                break;
            case R.id.btn_nav_back:
                finish();
                break;
        }
    }
}
