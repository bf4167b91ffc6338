/*
 * Start screen for a palm scan: the scan button checks for camera and storage permission and
 * either opens HandCameraActivity or asks for both through EasyPermissions, and the close button
 * ends the activity. The system's answer to a request comes back through
 * onRequestPermissionsResult, which hands it to EasyPermissions, which then calls
 * onPermissionsGranted or onPermissionsDenied. A grant re-enters openCamera, so the camera opens
 * without a second tap.
 */
package com.evvemex.wonder.ui.hand;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvemex.wonder.R;
import com.evvemex.wonder.ui.base.BaseActivity;
import com.evvemex.wonder.ui.camera.HandCameraActivity;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class HandActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.hand_button_scan)
    Button handButtonScan;
    @BindView(R.id.hand_close)
    Button handClose;
    /**
     * Both permissions are checked and requested together, and openCamera goes ahead only when
     * every entry is held.
     */
    private static final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private void openCamera() {
        if (EasyPermissions.hasPermissions(this, permissions)) {
            startActivity(new Intent(this, HandCameraActivity.class));
        } else {
            // The callbacks never read the request code 1001, so it only tags the request.
            EasyPermissions.requestPermissions(this, "We want to access your camera/camera roll to take photo and start the analysis",
                    1001, permissions);
        }
    }

    /**
     * Opens the camera only once every permission is held. A partial grant asks nothing again, so
     * a permission denied for good cannot make the request repeat; the scan button asks again.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (EasyPermissions.hasPermissions(this, permissions)) {
            openCamera();
        }
    }

    /**
     * A denial does nothing here; the user stays on this screen, and the next scan tap runs
     * openCamera again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand);
        ButterKnife.bind(this);
    }

    /**
     * Without this hand-off to EasyPermissions, neither callback above would run after the system
     * dialog closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @OnClick({R.id.hand_button_scan, R.id.hand_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.hand_button_scan:
                openCamera();
                break;
            case R.id.hand_close:
                finish();
                break;
            default:
                break;
        }
    }
}
