/*
 * A modal wait dialog with a spinning icon, a title and a subtitle. The constructor sets the
 * content view, looks up the views and prepares the rotation. show starts the spin on the icon
 * before showing the dialog, and dismiss cancels it before closing. Both title setters fall back
 * to a fixed default text when the title is empty.
 */
package com.evvemex.wonder.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvemex.wonder.R;

/**
 * 等待框
 */

public class LoadingDialog extends Dialog {
    /** 标题 */
    private TextView titleView;
    /** 副标题 */
    private TextView subtitleView;
    /** ico */
    private ImageView icon;
    /** 动画 */
    private RotateAnimation spinAnimation;
    /**  布局 */
    private LinearLayout container;

    public LoadingDialog(Context context) {
        super(context,R.style.loading_dialog_with_shadow);

        initViews();
    }

    private void initViews() {
        setContentView(R.layout.layout_loadingview);
        this.icon = findViewById(R.id.iv_route);
        this.container = findViewById(R.id.loading_bg);
        this.titleView = findViewById(R.id.title_tv);
        this.subtitleView = findViewById(R.id.sign_tv);

        // mutate gives this container its own drawable state, so setting alpha to 127 (about half)
        // does not affect other views that use the same background resource.
        this.container.getBackground().mutate().setAlpha(127);
        initAnimation();
    }

    private void initAnimation() {
        // A full turn about the icon's center (pivot at 0.5 of its own width and height), taking
        // 2000 ms per turn and repeating endlessly at constant speed.
        spinAnimation = new RotateAnimation(0,360,
                Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        spinAnimation.setDuration(2000);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setRepeatMode(Animation.RESTART);
        // The spin starts on the first frame drawn after startAnimation.
        spinAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
        spinAnimation.setInterpolator(new LinearInterpolator());
    }

    public void setSubtitle(int resId) {
        subtitleView.setText(resId);
    }

    @Override
    public void dismiss() {
        // Cancelling before closing stops the endless spin; show attaches the animation again each
        // time.
        spinAnimation.cancel();
        super.dismiss();
    }

    @Override
    public void setTitle(int resId) {
        // Resolves the string and passes it to setTitle(CharSequence), so both overloads share the
        // empty-title fallback.
        setTitle(getContext().getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null or empty title shows the fixed default text instead of leaving the view blank.
        if(TextUtils.isEmpty(title)){
            titleView.setText("正在加载");
        }else{
            titleView.setText(title);
        }
    }

    @Override
    public void show() {
        // The animation is attached before super.show, so it runs from the first frame drawn.
        icon.startAnimation(spinAnimation);
        super.show();
    }
}
