/*
 * ButterKnife.bind creates this class for PremiumProductSelectedView. The constructor looks up
 * both text views by id in the source view and assigns them to the target's fields, and unbind
 * clears them again.
 */
package com.evvemex.wonder.ui.vip.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvemex.wonder.R;

public class PremiumProductSelectedView_ViewBinding implements Unbinder {
  private PremiumProductSelectedView target;

  public PremiumProductSelectedView_ViewBinding(PremiumProductSelectedView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different class. The
    // quoted field name is used in that error message.
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.vip_item_title_s, "field 'mTextViewTitle'", TextView.class);
    target.mTextViewDesc = Utils.findRequiredViewAsType(source, R.id.vip_item_desc_s, "field 'mTextViewDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    PremiumProductSelectedView target = this.target;
    // unbind may run only once: the first call drops the target, so a second call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewTitle = null;
    target.mTextViewDesc = null;
  }
}
