/*
 * Fills the seven view fields of a HandAnswerAdapter.MyHolder from one inflated list item, and
 * unbind nulls them again. No listeners are attached, so the holder's views only display data.
 * Every lookup is required, so an item layout missing any of the ids throws when the holder is
 * created.
 */
package com.evvemex.wonder.ui.hand;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.evvemex.wonder.R;

public class HandAnswerAdapter$MyHolder_ViewBinding implements Unbinder {
  private HandAnswerAdapter.MyHolder target;

  public HandAnswerAdapter$MyHolder_ViewBinding(HandAnswerAdapter.MyHolder target, View source) {
    this.target = target;

    // Each lookup searches only inside source, the item view, so each holder gets its own row's
    // views and never those of another row.
    target.index_title = Utils.findRequiredViewAsType(source, R.id.index_title, "field 'index_title'", TextView.class);
    target.index_title_sign = Utils.findRequiredViewAsType(source, R.id.index_title_sign, "field 'index_title_sign'", TextView.class);
    target.abstractx = Utils.findRequiredViewAsType(source, R.id.abstractx, "field 'abstractx'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", CircleProgressBar.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.item_all = Utils.findRequiredViewAsType(source, R.id.item_all, "field 'item_all'", ConstraintLayout.class);
    target.progress_index = Utils.findRequiredViewAsType(source, R.id.progress_index, "field 'progress_index'", TextView.class);
  }

  @Override
  public void unbind() {
    HandAnswerAdapter.MyHolder target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.index_title = null;
    target.index_title_sign = null;
    target.abstractx = null;
    target.progress = null;
    target.icon = null;
    target.item_all = null;
    target.progress_index = null;
  }
}
