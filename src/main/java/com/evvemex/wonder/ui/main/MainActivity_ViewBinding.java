/*
 * Connects MainActivity to its inflated layout. The constructor finds each view by id, casts the
 * typed ones into the activity's fields, and attaches debounced click listeners that call the
 * activity's goto methods. unbind reverses all of this. The six listener views are kept in fields
 * only so that unbind can detach their listeners.
 */
package com.evvemex.wonder.ui.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.wonder.R;
import com.evvemex.wonder.view.MainItemView;
import com.evvemex.wonder.view.MainItemView2;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View viewMainItemAging;

  private View viewMainItemBaby;

  private View viewMainItemHand;

  private View viewMainItemGender;

  private View viewButtonSetting;

  private View viewLinearLayout2;

  /**
   * Every lookup uses findRequiredView, which throws with the quoted field or method description
   * if the id is missing from the layout. A layout change that drops one of these ids therefore
   * fails here rather than later as a null field.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.main_item_aging, "field 'mMainAging' and method 'gotoAging'");
    target.mMainAging = Utils.castView(view, R.id.main_item_aging, "field 'mMainAging'", MainItemView2.class);
    viewMainItemAging = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread after handling one, so a quick double tap launches the target once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoAging();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_item_baby, "field 'mMainBaby' and method 'gotoBaby'");
    target.mMainBaby = Utils.castView(view, R.id.main_item_baby, "field 'mMainBaby'", MainItemView.class);
    viewMainItemBaby = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoBaby();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_item_hand, "field 'mMainHand' and method 'gotoHand'");
    target.mMainHand = Utils.castView(view, R.id.main_item_hand, "field 'mMainHand'", MainItemView2.class);
    viewMainItemHand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoHand();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_item_gender, "field 'mMainGender' and method 'gotoGender'");
    target.mMainGender = Utils.castView(view, R.id.main_item_gender, "field 'mMainGender'", MainItemView.class);
    viewMainItemGender = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoGender();
      }
    });
    // try_now is only stored in the activity; it gets no click listener.
    target.try_now = Utils.findRequiredViewAsType(source, R.id.try_now, "field 'try_now'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_setting, "method 'gotoSetting'");
    viewButtonSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoSetting();
      }
    });
    // linear_layout_2 has no field in the activity and, like the aging tile, calls gotoAging.
    view = Utils.findRequiredView(source, R.id.linear_layout_2, "method 'gotoAging'");
    viewLinearLayout2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoAging();
      }
    });
  }

  /**
   * A second call throws because target is cleared first; otherwise it nulls the activity's view
   * fields and removes every listener, so the views no longer call into the activity.
   */
  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainAging = null;
    target.mMainBaby = null;
    target.mMainHand = null;
    target.mMainGender = null;
    target.try_now = null;

    viewMainItemAging.setOnClickListener(null);
    viewMainItemAging = null;
    viewMainItemBaby.setOnClickListener(null);
    viewMainItemBaby = null;
    viewMainItemHand.setOnClickListener(null);
    viewMainItemHand = null;
    viewMainItemGender.setOnClickListener(null);
    viewMainItemGender = null;
    viewButtonSetting.setOnClickListener(null);
    viewButtonSetting = null;
    viewLinearLayout2.setOnClickListener(null);
    viewLinearLayout2 = null;
  }
}
