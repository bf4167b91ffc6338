/*
 * Wires a CameraActivity to its inflated layout. The constructor looks up each required view by
 * id, stores seven of them in the activity's view fields plus the close button in mButtonClose,
 * and attaches listeners that forward clicks on six buttons to the activity's handlers. unbind
 * reverses all of this, nulling the activity's fields and removing every listener, and may run
 * only once per binding. Every lookup is required, so the constructor can only run once the layout
 * with all these ids is in place.
 */
package com.evvemex.wonder.ui.camera;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.wonder.R;
import com.evvemex.wonder.ui.camera.view.LandmarkView;
import com.evvemex.wonder.ui.camera.view.ScanView;
import com.google.android.cameraview.CameraView;

public class CameraActivity_ViewBinding implements Unbinder {
  private CameraActivity target;

  /**
   * The six clickable views are kept here, apart from the activity's fields, so that unbind can
   * remove their listeners; only the close view is also stored in the activity.
   */
  private View closeView;

  private View albumView;

  private View deviceView;

  private View captureView;

  private View cancelView;

  private View confirmView;

  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another class throws, and the quoted description names the field
    // in the message, so the layout and the activity's fields must stay in step.
    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'mCameraView'", CameraView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", ImageView.class);
    target.mScanView = Utils.findRequiredViewAsType(source, R.id.camera_scan_view, "field 'mScanView'", ScanView.class);
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.relative_layout_1, "field 'mActionBar'", RelativeLayout.class);
    target.mPreviewActions = Utils.findRequiredViewAsType(source, R.id.linear_layout_1, "field 'mPreviewActions'", LinearLayout.class);
    target.mConfirmActions = Utils.findRequiredViewAsType(source, R.id.linear_layout_2, "field 'mConfirmActions'", LinearLayout.class);
    target.mLandmarkView = Utils.findRequiredViewAsType(source, R.id.camera_landmark, "field 'mLandmarkView'", LandmarkView.class);
    // The close button is looked up once and serves both as the mButtonClose field, cast to
    // Button, and as the click target for onClose.
    view = Utils.findRequiredView(source, R.id.camera_close, "field 'mButtonClose' and method 'onClose'");
    target.mButtonClose = Utils.castView(view, R.id.camera_close, "field 'mButtonClose'", Button.class);
    closeView = view;
    // The debouncing listener drops further clicks on any debounced view until its re-enable runs
    // on a later main-loop pass, so a quick double tap reaches onClose once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose();
      }
    });
    // The album, device, capture, cancel and confirm buttons are needed only for their handlers,
    // so they get no activity field, just the reference kept here.
    view = Utils.findRequiredView(source, R.id.camera_album, "method 'onClickAlbum'");
    albumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAlbum();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_device, "method 'onClickDevice'");
    deviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDevice();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_button, "method 'onClickCapture'");
    captureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCapture();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_cancel, "method 'onCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_confirm, "method 'onConfirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirm();
      }
    });
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    // A second unbind throws instead of passing silently, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraView = null;
    target.mImageView = null;
    target.mScanView = null;
    target.mActionBar = null;
    target.mPreviewActions = null;
    target.mConfirmActions = null;
    target.mLandmarkView = null;
    target.mButtonClose = null;

    // Removing the listeners drops the anonymous listeners, each of which holds the captured
    // activity.
    closeView.setOnClickListener(null);
    closeView = null;
    albumView.setOnClickListener(null);
    albumView = null;
    deviceView.setOnClickListener(null);
    deviceView = null;
    captureView.setOnClickListener(null);
    captureView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
