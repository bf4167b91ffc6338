/*
 * Looks up each view HandAnswerActivity declares in the inflated layout, stores it in the
 * activity's fields, and attaches click listeners to the back and show-result buttons. Every
 * lookup is required, so a layout missing any of these ids makes construction throw before the
 * activity uses them. unbind nulls the eight view fields and both listeners, and a second call
 * throws IllegalStateException.
 */
package com.evvemex.wonder.ui.hand;

import android.support.constraint.ConstraintLayout;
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

public class HandAnswerActivity_ViewBinding implements Unbinder {
  private HandAnswerActivity target;

  private View btnNavBackView;

  private View showResultView;

  public HandAnswerActivity_ViewBinding(final HandAnswerActivity target, View source) {
    this.target = target;

    View view;
    // Views that need a listener are looked up as plain View, kept in a field for unbind, and then
    // cast. Views that need no listener go straight through findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.btn_nav_back, "field 'btnNavBack' and method 'onViewClicked'");
    target.btnNavBack = Utils.castView(view, R.id.btn_nav_back, "field 'btnNavBack'", Button.class);
    this.btnNavBackView = view;
    // The back button calls the no-argument onViewClicked, so which view was clicked is not passed
    // on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // findRequiredViewAsType throws when the id is absent or the view is of another class, and its
    // message names the field.
    target.indexRecycler = Utils.findRequiredViewAsType(source, R.id.index_recycler, "field 'indexRecycler'", RecyclerView.class);
    target.textNavTitle = Utils.findRequiredViewAsType(source, R.id.text_nav_title, "field 'textNavTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.hand_answer_all = Utils.findRequiredViewAsType(source, R.id.hand_answer_all, "field 'hand_answer_all'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.result_show_result, "field 'mButtonShowResult' and method 'onClickShowResult'");
    target.mButtonShowResult = Utils.castView(view, R.id.result_show_result, "field 'mButtonShowResult'", Button.class);
    this.showResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShowResult();
      }
    });
    // These two are bound during onCreate, well before the loading handler's last step reads them.
    target.img_blurry = Utils.findRequiredViewAsType(source, R.id.img_blurry, "field 'img_blurry'", ImageView.class);
    target.rela_blurry = Utils.findRequiredViewAsType(source, R.id.rela_blurry, "field 'rela_blurry'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HandAnswerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNavBack = null;
    target.indexRecycler = null;
    target.textNavTitle = null;
    target.toolbar = null;
    target.hand_answer_all = null;
    target.mButtonShowResult = null;
    target.img_blurry = null;
    target.rela_blurry = null;

    // Only the two clickable views keep a stored reference, so only their listeners are cleared.
    this.btnNavBackView.setOnClickListener(null);
    this.btnNavBackView = null;
    this.showResultView.setOnClickListener(null);
    this.showResultView = null;
  }
}
