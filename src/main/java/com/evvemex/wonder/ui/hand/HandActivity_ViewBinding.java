/*
 * Puts HandActivity's two buttons from the inflated layout into its fields and sends both clicks
 * to onViewClicked, which tells them apart by view id. unbind undoes this and may run only once; a
 * second call finds target null and throws IllegalStateException.
 */
package com.evvemex.wonder.ui.hand;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.wonder.R;

public class HandActivity_ViewBinding implements Unbinder {
  private HandActivity target;

  private View handButtonScanView;

  private View handCloseView;

  public HandActivity_ViewBinding(final HandActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id, and the string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.hand_button_scan, "field 'handButtonScan' and method 'onViewClicked'");
    target.handButtonScan = Utils.castView(view, R.id.hand_button_scan, "field 'handButtonScan'", Button.class);
    this.handButtonScanView = view;
    // DebouncingOnClickListener ignores a click that arrives before its re-enable step runs on the
    // main thread, so a quick double tap calls doClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hand_close, "field 'handClose' and method 'onViewClicked'");
    target.handClose = Utils.castView(view, R.id.hand_close, "field 'handClose'", Button.class);
    this.handCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HandActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.handButtonScan = null;
    target.handClose = null;

    // Clearing the listeners drops the anonymous classes' hold on target, so the buttons no longer
    // keep the activity reachable.
    this.handButtonScanView.setOnClickListener(null);
    this.handButtonScanView = null;
    this.handCloseView.setOnClickListener(null);
    this.handCloseView = null;
  }
}
