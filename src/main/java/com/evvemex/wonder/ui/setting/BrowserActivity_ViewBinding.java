/*
 * Connects BrowserActivity's annotated fields and back-button handler to views inside a given root
 * view, and undoes that in unbind. The constructor fails if a required view is missing or has the
 * wrong type. Back clicks reach onClickBack through a debouncing listener. unbind may run only
 * once.
 */
package com.evvemex.wonder.ui.setting;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.wonder.R;

public class BrowserActivity_ViewBinding implements Unbinder {
  private BrowserActivity target;

  /**
   * Kept only so unbind can detach the click listener it installed.
   */
  private View backView;

  public BrowserActivity_ViewBinding(final BrowserActivity target, View source) {
    this.target = target;

    View view;
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mTvNavTitle = Utils.findRequiredViewAsType(source, R.id.navigation_title, "field 'mTvNavTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.navigation_back, "method 'onClickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind() {
    BrowserActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mTvNavTitle = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
