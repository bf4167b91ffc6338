/*
 * Connects an AccessActivity to its inflated layout. The constructor looks up the four display
 * views by id and stores them in the activity's fields, then hooks the close and scan views to
 * onClose and onStartScan. unbind reverses this by clearing the fields and the listeners, and it
 * may run only once per binding.
 */
package com.evvemex.wonder.ui.access;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvemex.wonder.R;
import com.evvemex.wonder.view.TextureVideoPlayer;

public class AccessActivity_ViewBinding implements Unbinder {
    private AccessActivity target;

    private View closeView;
    private View scanView;

    public AccessActivity_ViewBinding(AccessActivity target, View source) {
        this.target = target;

        // Each lookup throws if the layout lacks the id or the view has another type, so a layout
        // mismatch fails at bind time.
        target.mImageViewBg = Utils.findRequiredViewAsType(source, R.id.access_image_view, "field 'mImageViewBg'", ImageView.class);
        target.mVideoPlayerBg = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'mVideoPlayerBg'", TextureVideoPlayer.class);
        target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.access_title, "field 'mTextViewTitle'", TextView.class);
        target.mTextViewDesc = Utils.findRequiredViewAsType(source, R.id.access_desc, "field 'mTextViewDesc'", TextView.class);

        closeView = Utils.findRequiredView(source, R.id.access_close, "method 'onClose'");
        // Clicks go through the library's debouncing listener, which ignores rapid repeated taps
        // before calling the activity.
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClose();
            }
        });

        scanView = Utils.findRequiredView(source, R.id.access_button_scan, "method 'onStartScan'");
        scanView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStartScan();
            }
        });
    }

    @Override
    public void unbind() {
        AccessActivity target = this.target;
        // A second unbind throws here, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageViewBg = null;
        target.mVideoPlayerBg = null;
        target.mTextViewTitle = null;
        target.mTextViewDesc = null;

        // Removing the listeners drops the views' references to the activity, which the anonymous
        // listeners hold through target.
        closeView.setOnClickListener(null);
        closeView = null;
        scanView.setOnClickListener(null);
        scanView = null;
    }
}
