/*
 * ButterKnife.bind creates this class for MainItemView2. The constructor binds the title and video
 * player fields by id, and unbind nulls them again.
 */
package com.evvemex.wonder.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvemex.wonder.R;

public class MainItemView2_ViewBinding implements Unbinder {
  private MainItemView2 target;

  public MainItemView2_ViewBinding(MainItemView2 target, View source) {
    this.target = target;

    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.main_item_title, "field 'mTextViewTitle'", TextView.class);
    // The lookup also checks the class, so the view with the videoPlayer id in the layout must be
    // a TextureVideoPlayer or this throws.
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.videoPlayer, "field 'videoPlayer'", TextureVideoPlayer.class);
  }

  @Override
  public void unbind() {
    MainItemView2 target = this.target;
    // A second unbind throws, because the first one already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewTitle = null;
    target.videoPlayer = null;
  }
}
