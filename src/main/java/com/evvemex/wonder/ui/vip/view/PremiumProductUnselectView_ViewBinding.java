/*
 * Binds and clears the single title field of PremiumProductUnselectView. The constructor resolves
 * it by id and type from the source view, and unbind nulls it and drops the target.
 */
package com.evvemex.wonder.ui.vip.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvemex.wonder.R;

public class PremiumProductUnselectView_ViewBinding implements Unbinder {
  private PremiumProductUnselectView target;

  public PremiumProductUnselectView_ViewBinding(PremiumProductUnselectView target, View source) {
    this.target = target;

    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.vip_item_title_d, "field 'mTextViewTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PremiumProductUnselectView target = this.target;
    // Guards against a second unbind: the first call drops the target reference, so any repeat
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewTitle = null;
  }
}
