/*
 * Connects a HandCameraActivity to its layout. The constructor fills the activity's seven view
 * fields by id and routes clicks on the shutter and back views to the single onViewClicked
 * handler. unbind clears those fields and listeners, and it can run only once.
 */
package com.evvemex.wonder.ui.camera;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.wonder.R;
import com.google.android.cameraview.CameraView;

public class HandCameraActivity_ViewBinding implements Unbinder {
  private HandCameraActivity target;

  private View takePictureView;

  private View navBackView;

  public HandCameraActivity_ViewBinding(final HandCameraActivity target, View source) {
    this.target = target;

    View view;
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", CameraView.class);
    // imgTop and imgBottom are used only as plain Views, for their background alpha, so they are
    // looked up without a type cast.
    target.imgTop = Utils.findRequiredView(source, R.id.img_top, "field 'imgTop'");
    target.handIconImg = Utils.findRequiredViewAsType(source, R.id.hand_icon_img, "field 'handIconImg'", ImageView.class);
    target.imgBottom = Utils.findRequiredView(source, R.id.img_bottom, "field 'imgBottom'");
    view = Utils.findRequiredView(source, R.id.take_picture, "field 'takePicture' and method 'onViewClicked'");
    target.takePicture = Utils.castView(view, R.id.take_picture, "field 'takePicture'", ImageView.class);
    takePictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view itself is passed on, because onViewClicked tells the two buttons apart
        // by view id.
        target.onViewClicked(v);
      }
    });
    // The back button shares the same handler; its id selects the finish branch.
    view = Utils.findRequiredView(source, R.id.btn_nav_back, "field 'btnNavBack' and method 'onViewClicked'");
    target.btnNavBack = Utils.castView(view, R.id.btn_nav_back, "field 'btnNavBack'", Button.class);
    navBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.leftOrRight_sign = Utils.findRequiredViewAsType(source, R.id.leftOrRight_sign, "field 'leftOrRight_sign'", TextView.class);
  }

  @Override
  public void unbind() {
    HandCameraActivity target = this.target;
    // Calling unbind twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraView = null;
    target.imgTop = null;
    target.handIconImg = null;
    target.imgBottom = null;
    target.takePicture = null;
    target.btnNavBack = null;
    target.leftOrRight_sign = null;

    // Removing the listeners drops their hold on the activity through the captured target.
    takePictureView.setOnClickListener(null);
    takePictureView = null;
    navBackView.setOnClickListener(null);
    navBackView = null;
  }
}
