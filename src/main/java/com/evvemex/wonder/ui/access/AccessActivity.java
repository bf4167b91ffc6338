/*
 * Shows an intro screen for one of four face features, picked by the int "type" extra, and then
 * starts the capture flow. onCreate reads the type and fills the screen through refreshContent.
 * The scan button first checks the camera and storage permissions, then an optional daily quota.
 * It then opens the baby screen for type 1 or the camera screen for any other type, passing the
 * type on. Permission results are forwarded to EasyPermissions, whose grant callback calls the
 * scan handler again.
 */
package com.evvemex.wonder.ui.access;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvemex.wonder.R;
import com.evvemex.wonder.manager.AppConfig;
import com.evvemex.wonder.manager.MergeCounter;
import com.evvemex.wonder.manager.VipManager;
import com.evvemex.wonder.ui.babycrush.BabyCrushActivity;
import com.evvemex.wonder.ui.base.BaseActivity;
import com.evvemex.wonder.ui.camera.CameraActivity;
import com.evvemex.wonder.view.TextureVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class AccessActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Both permissions must be held before scanning; the same array serves the check, the request
     * and the re-check after a grant.
     */
    private static final String[] cameraPermissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Feature selector from the launching intent, 0 when the extra is absent; refreshContent
     * handles 0 to 3 and leaves the image and texts unset for any other value.
     */
    int type;
    @BindView(R.id.access_image_view)
    ImageView mImageViewBg;
    @BindView(R.id.player_view)
    TextureVideoPlayer mVideoPlayerBg;
    @BindView(R.id.access_title)
    TextView mTextViewTitle;
    @BindView(R.id.access_desc)
    TextView mTextViewDesc;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the result to EasyPermissions is what makes it call onPermissionsGranted or
        // onPermissionsDenied below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * Must run after ButterKnife.bind, since it writes to the bound views; type 3 returns early
     * after setting up the video, so the switch only ever sees the image types.
     */
    private void refreshContent() {
        // Type 3 (face swap) plays a video instead of showing an image
        if (type == 3) {
            mVideoPlayerBg.setVisibility(View.VISIBLE);
            mImageViewBg.setVisibility(View.GONE);
            List<Uri> list = new ArrayList<>();
            // Builds a resource URI for the raw video inside this app's package and passes it as a
            // one-item playlist.
            list.add(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.swap));
            mVideoPlayerBg.setPlaylist(list);
            mTextViewTitle.setText(R.string.main_face_swap);
            mTextViewDesc.setText(R.string.main_swap_sign);
            return;
        } else {
            mVideoPlayerBg.setVisibility(View.GONE);
            mImageViewBg.setVisibility(View.VISIBLE);
        }
        switch (type) {
            case 0:
                mImageViewBg.setImageResource(R.drawable.access_image_aging);
                mTextViewTitle.setText(R.string.main_aging_camera);
                mTextViewDesc.setText(R.string.access_aging_desc);
                break;
            case 1:
                mImageViewBg.setImageResource(R.drawable.access_image_baby);
                mTextViewTitle.setText(R.string.main_baby_crush);
                mTextViewDesc.setText(R.string.access_baby_desc);
                break;
            case 2:
                mImageViewBg.setImageResource(R.drawable.access_image_cosplay);
                mTextViewTitle.setText(R.string.main_cosplay_booth);
                mTextViewDesc.setText(R.string.access_cosplay_desc);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is bound so that refreshContent has the type on its first pass.
        type = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.activity_access);
        ButterKnife.bind(this);
        refreshContent();
    }

    @OnClick(R.id.access_close)
    public void onClose() {
        finish();
    }

    @OnClick(R.id.access_button_scan)
    public void onStartScan() {
        // Request code 1000 is not compared in either callback.
        if (!EasyPermissions.hasPermissions(this, cameraPermissions)) {
            EasyPermissions.requestPermissions(this, "We want to access your camera/camera roll to take photo and start the analysis", 1000, cameraPermissions);
        } else {
            // The quota is checked only when tracking is disabled and the user is premium; in
            // every other case the flow goes straight on to the next screen.
            if (!AppConfig.getInstance(this).isTrackingEnabled()) {
                VipManager vipMgr = VipManager.getInstance(this);
                if (vipMgr.isPremium()) {
                    if (!MergeCounter.getInstance(this).canMerge()) {
                        Toast.makeText(this, "Sorry, you have run out of today's quota, please try tomorrow", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            Intent cameraIntent;
            // Type 1 needs two faces, so it goes to the parent picker screen, which opens the
            // camera itself.
            if (type == 1) {
                cameraIntent = new Intent(this, BabyCrushActivity.class);
            } else {
                cameraIntent = new Intent(this, CameraActivity.class);
            }
            cameraIntent.putExtra("type", type);
            startActivity(cameraIntent);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Runs the whole scan flow again once every permission is held. A partial grant asks
        // nothing again, so a permission denied for good cannot make the request repeat.
        if (EasyPermissions.hasPermissions(this, cameraPermissions)) {
            onStartScan();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
