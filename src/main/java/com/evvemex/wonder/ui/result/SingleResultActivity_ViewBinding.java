/*
 * Connects SingleResultActivity's annotated fields and click methods to its layout. The
 * constructor finds each view in the source view and writes it into the activity's fields. It also
 * attaches listeners that call onClickTryAgain, onClickShowResult, onClickBack and onClickShare.
 * unbind undoes all of this, and a second unbind throws because the first sets target to null.
 */
package com.evvemex.wonder.ui.result;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.wonder.R;

public class SingleResultActivity_ViewBinding implements Unbinder {
  private SingleResultActivity target;

  /**
   * These four saved views exist so unbind can detach their listeners; back and share have no
   * field on the activity, so these are their only references.
   */
  private View viewTryAgain;

  private View viewShowResult;

  private View viewBack;

  private View viewShare;

  public SingleResultActivity_ViewBinding(final SingleResultActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing from the layout, and the quoted text
    // names the field or method in the error, so a layout change fails at bind time rather than
    // later as a null view.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", ImageView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.navigation_title, "field 'mTextTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.result_try_again, "field 'mButtonTryAgain' and method 'onClickTryAgain'");
    target.mButtonTryAgain = Utils.castView(view, R.id.result_try_again, "field 'mButtonTryAgain'", Button.class);
    viewTryAgain = view;
    // DebouncingOnClickListener lets only one click through at a time, so a fast double tap runs
    // the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTryAgain();
      }
    });
    view = Utils.findRequiredView(source, R.id.result_show_result, "field 'mButtonShowResult' and method 'onClickShowResult'");
    target.mButtonShowResult = Utils.castView(view, R.id.result_show_result, "field 'mButtonShowResult'", Button.class);
    viewShowResult = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShowResult();
      }
    });
    target.img_blurry = Utils.findRequiredViewAsType(source, R.id.img_blurry, "field 'img_blurry'", ImageView.class);
    target.rela_blurry = Utils.findRequiredViewAsType(source, R.id.rela_blurry, "field 'rela_blurry'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.navigation_back, "method 'onClickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.navigation_share, "method 'onClickShare'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare();
      }
    });
  }

  @Override
  public void unbind() {
    SingleResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call to unbind throws instead of clearing them
    // twice.
    this.target = null;

    target.mImageView = null;
    target.mTextTitle = null;
    target.mButtonTryAgain = null;
    target.mButtonShowResult = null;
    target.img_blurry = null;
    target.rela_blurry = null;

    // The listeners capture the activity, so removing them stops the views from keeping it
    // reachable after unbinding.
    viewTryAgain.setOnClickListener(null);
    viewTryAgain = null;
    viewShowResult.setOnClickListener(null);
    viewShowResult = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
