/*
 * Fills the three image fields of a ResultAdapter.ResultViewHolder from an item view and clears
 * them again later. Each lookup throws if its id is missing from the layout, and unbind throws
 * when it is called a second time.
 */
package com.evvemex.wonder.ui.result.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvemex.wonder.R;

public final class ResultAdapter$ResultViewHolder_ViewBinding implements Unbinder {
  private ResultAdapter.ResultViewHolder target;

  public ResultAdapter$ResultViewHolder_ViewBinding(ResultAdapter.ResultViewHolder target,
      View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.result_item_image, "field 'mImageView'", ImageView.class);
    target.mImageViewSelection = Utils.findRequiredViewAsType(source, R.id.result_item_bg, "field 'mImageViewSelection'", ImageView.class);
    // ResultAdapter also uses this lock view's id as a tag key for storing the row position.
    target.mImageViewLock = Utils.findRequiredViewAsType(source, R.id.result_item_lock, "field 'mImageViewLock'", ImageView.class);
  }

  @Override
  public void unbind() {
    ResultAdapter.ResultViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mImageViewSelection = null;
    target.mImageViewLock = null;
  }
}
