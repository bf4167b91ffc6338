/*
 * Connects a VipSingleActivity to its inflated layout. The constructor finds each required view
 * under the given root and writes it into the activity's package-visible fields. It also attaches
 * debounced listeners that forward clicks on close, continue, policy and terms to the matching
 * handlers. Unbind clears the fields and removes those listeners, and throws if called twice.
 */
package com.evvemex.wonder.ui.vip;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.wonder.R;
import com.evvemex.wonder.ui.vip.view.ShingButton;
import com.evvemex.wonder.view.TextureVideoPlayer;

public class VipSingleActivity_ViewBinding implements Unbinder {
  private VipSingleActivity target;

  private View closeView;

  private View continueView;

  private View policyView;

  private View termsView;

  /**
   * Any missing id or wrong view type throws during construction, so a layout change must keep all
   * seven ids.
   */
  public VipSingleActivity_ViewBinding(final VipSingleActivity target, View source) {
    this.target = target;

    View view;
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'mPlayerView'", TextureVideoPlayer.class);
    view = Utils.findRequiredView(source, R.id.vip_close, "field 'mBtnClose' and method 'onClickClose'");
    target.mBtnClose = Utils.castView(view, R.id.vip_close, "field 'mBtnClose'", Button.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_button_continue, "field 'mButtonAq' and method 'onClickContinue'");
    target.mButtonAq = Utils.castView(view, R.id.vip_button_continue, "field 'mButtonAq'", ShingButton.class);
    continueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickContinue();
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_policy, "field 'mTvPolicy' and method 'onClickPolicy'");
    target.mTvPolicy = Utils.castView(view, R.id.vip_policy, "field 'mTvPolicy'", TextView.class);
    policyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_terms, "field 'mTvTerms' and method 'onClickTerms'");
    target.mTvTerms = Utils.castView(view, R.id.vip_terms, "field 'mTvTerms'", TextView.class);
    termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTerms();
      }
    });
    // The subscription-info and price views are bound without listeners; the activity only changes
    // their alpha, text and visibility.
    target.mTvSubsInfo = Utils.findRequiredViewAsType(source, R.id.vip_subs_info, "field 'mTvSubsInfo'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.vip_price, "field 'mTvPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    VipSingleActivity target = this.target;
    // The null target serves as the cleared marker, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayerView = null;
    target.mBtnClose = null;
    target.mButtonAq = null;
    target.mTvPolicy = null;
    target.mTvTerms = null;
    target.mTvSubsInfo = null;
    target.mTvPrice = null;

    // Each anonymous listener captured the activity, so it is detached before the view reference
    // is dropped.
    closeView.setOnClickListener(null);
    closeView = null;
    continueView.setOnClickListener(null);
    continueView = null;
    policyView.setOnClickListener(null);
    policyView = null;
    termsView.setOnClickListener(null);
    termsView = null;
  }
}
