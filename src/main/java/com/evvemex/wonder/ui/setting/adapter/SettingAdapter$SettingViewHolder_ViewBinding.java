/*
 * Finds the title and description TextViews inside a setting row's view and stores them on its
 * holder. unbind nulls both and throws if called again.
 */
package com.evvemex.wonder.ui.setting.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvemex.wonder.R;

public final class SettingAdapter$SettingViewHolder_ViewBinding implements Unbinder {
  private SettingAdapter.SettingViewHolder target;

  public SettingAdapter$SettingViewHolder_ViewBinding(SettingAdapter.SettingViewHolder target,
      View source) {
    this.target = target;

    // Fails at bind time, naming the field, if the id is absent or not a TextView.
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.setting_item_title, "field 'textViewTitle'", TextView.class);
    target.textViewDesc = Utils.findRequiredViewAsType(source, R.id.setting_item_desc, "field 'textViewDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingAdapter.SettingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewTitle = null;
    target.textViewDesc = null;
  }
}
