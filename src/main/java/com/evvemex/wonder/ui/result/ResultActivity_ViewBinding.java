/*
 * Connects ResultActivity to its layout. The constructor finds each required view by id, stores
 * the typed views in the activity's fields, and wires debounced click listeners to
 * onClickShowResult, onClickBack and onClickShare. unbind clears those fields and listeners.
 */
package com.evvemex.wonder.ui.result;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.wonder.R;

public class ResultActivity_ViewBinding implements Unbinder {
  private ResultActivity target;

  private View viewResultShowResult;

  private View viewNavigationBack;

  private View viewNavigationShare;

  /**
   * Each lookup throws if the id is absent from the inflated layout, and the error names the field
   * or method that needed it.
   */
  public ResultActivity_ViewBinding(final ResultActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", ImageView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.navigation_title, "field 'mTextTitle'", TextView.class);
    // result_show_result is both a field and a click target, so the same view is cast into the
    // field and also given a listener.
    view = Utils.findRequiredView(source, R.id.result_show_result, "field 'mButtonShowResult' and method 'onClickShowResult'");
    target.mButtonShowResult = Utils.castView(view, R.id.result_show_result, "field 'mButtonShowResult'", Button.class);
    viewResultShowResult = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShowResult();
      }
    });
    target.img_blurry = Utils.findRequiredViewAsType(source, R.id.img_blurry, "field 'img_blurry'", ImageView.class);
    target.rela_blurry = Utils.findRequiredViewAsType(source, R.id.rela_blurry, "field 'rela_blurry'", RelativeLayout.class);
    // navigation_back and navigation_share have no fields in the activity; they are kept here only
    // so unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.navigation_back, "method 'onClickBack'");
    viewNavigationBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.navigation_share, "method 'onClickShare'");
    viewNavigationShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare();
      }
    });
  }

  /**
   * A second call throws because target is cleared first. Afterwards the activity's view fields
   * are null and none of the three views holds a listener pointing back to it.
   */
  @Override
  public void unbind() {
    ResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mImageView = null;
    target.mTextTitle = null;
    target.mButtonShowResult = null;
    target.img_blurry = null;
    target.rela_blurry = null;

    viewResultShowResult.setOnClickListener(null);
    viewResultShowResult = null;
    viewNavigationBack.setOnClickListener(null);
    viewNavigationBack = null;
    viewNavigationShare.setOnClickListener(null);
    viewNavigationShare = null;
  }
}
