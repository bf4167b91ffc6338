/*
 * Binding for MainItemView. The constructor resolves the title and image views by id and type from
 * the source view and stores them on the target; unbind nulls both fields and drops the target.
 */
package com.evvemex.wonder.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvemex.wonder.R;

public class MainItemView_ViewBinding implements Unbinder {
  private MainItemView target;

  public MainItemView_ViewBinding(MainItemView target, View source) {
    this.target = target;

    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.main_item_title, "field 'mTextViewTitle'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.main_item_image, "field 'mImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainItemView target = this.target;
    // A repeat call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewTitle = null;
    target.mImageView = null;
  }
}
