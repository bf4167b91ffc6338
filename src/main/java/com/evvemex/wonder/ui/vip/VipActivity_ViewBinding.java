/*
 * Connects a VipActivity to its inflated layout. The constructor looks up each required view under
 * the given root and stores it in the matching field of the activity. For five of those views it
 * also attaches a debounced click listener that calls the matching activity handler. It keeps its
 * own reference to each clickable view, so unbind can still detach the listeners after the
 * activity's fields have been set to null. Unbind may be called once per binding, and a second
 * call throws.
 */
package com.evvemex.wonder.ui.vip;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.wonder.R;
import com.evvemex.wonder.ui.vip.view.PremiumProductSelectedView;
import com.evvemex.wonder.ui.vip.view.PremiumProductUnselectView;
import com.evvemex.wonder.ui.vip.view.ShingButton;
import com.evvemex.wonder.view.TextureVideoPlayer;

public class VipActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind runs; a null value here is what marks the binding as
   * already cleared.
   */
  private VipActivity target;

  /**
   * These view fields are separate from the activity's fields because unbind nulls the activity's
   * fields before it detaches listeners, so it needs its own handle on each clicked view.
   */
  private View closeView;

  private View continueView;

  private View monthView;

  private View policyView;

  private View yearView;

  private View termsView;

  private View restoreView;

  public VipActivity_ViewBinding(final VipActivity target, View source) {
    this.target = target;

    View view;
    // If the id is absent or the view is not a TextureVideoPlayer, this throws; the quoted text
    // names the field in that error.
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'mPlayerView'", TextureVideoPlayer.class);
    // The lookup and the cast are split so that one view can both fill mBtnClose and receive the
    // listener that calls onClickClose.
    view = Utils.findRequiredView(source, R.id.vip_close, "field 'mBtnClose' and method 'onClickClose'");
    target.mBtnClose = Utils.castView(view, R.id.vip_close, "field 'mBtnClose'", Button.class);
    closeView = view;
    // The anonymous listener captures the final target parameter, and the debouncing base class
    // ignores clicks that arrive before it re-enables itself, so a double tap reaches onClickClose
    // once.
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
    view = Utils.findRequiredView(source, R.id.vip_restore, "field 'mTvRestore' and method 'onClickRestore'");
    target.mTvRestore = Utils.castView(view, R.id.vip_restore, "field 'mTvRestore'", TextView.class);
    restoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRestore();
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
    // The selected month and year views get no listener; only the unselected views, vip_year_d and
    // vip_month_d, forward clicks to onClickYear and onClickMonth.
    target.pSelectedMonthView = Utils.findRequiredViewAsType(source, R.id.vip_month_s, "field 'pSelectedMonthView'", PremiumProductSelectedView.class);
    view = Utils.findRequiredView(source, R.id.vip_year_d, "field 'pUnselectedYearView' and method 'onClickYear'");
    target.pUnselectedYearView = Utils.castView(view, R.id.vip_year_d, "field 'pUnselectedYearView'", PremiumProductUnselectView.class);
    yearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickYear();
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_month_d, "field 'pUnselectedMonthView' and method 'onClickMonth'");
    target.pUnselectedMonthView = Utils.castView(view, R.id.vip_month_d, "field 'pUnselectedMonthView'", PremiumProductUnselectView.class);
    monthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMonth();
      }
    });
    target.pSelectedYearView = Utils.findRequiredViewAsType(source, R.id.vip_year_s, "field 'pSelectedYearView'", PremiumProductSelectedView.class);
  }

  @Override
  public void unbind() {
    VipActivity target = this.target;
    // A second call to unbind fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayerView = null;
    target.mBtnClose = null;
    target.mButtonAq = null;
    target.mTvRestore = null;
    target.mTvPolicy = null;
    target.mTvTerms = null;
    target.pSelectedMonthView = null;
    target.pUnselectedYearView = null;
    target.pUnselectedMonthView = null;
    target.pSelectedYearView = null;

    // Each listener holds the captured activity, so it is removed from its view before the stored
    // reference is dropped.
    closeView.setOnClickListener(null);
    closeView = null;
    continueView.setOnClickListener(null);
    continueView = null;
    restoreView.setOnClickListener(null);
    restoreView = null;
    policyView.setOnClickListener(null);
    policyView = null;
    termsView.setOnClickListener(null);
    termsView = null;
    yearView.setOnClickListener(null);
    yearView = null;
    monthView.setOnClickListener(null);
    monthView = null;
  }
}
