/*
 * Animates a scanning band across the view. startScan sizes a mask from the current width and runs
 * an endless back-and-forth ValueAnimator that moves scanY from just above the top edge down to
 * the bottom. Each update redraws the view, and each reversal flips movingUp, which makes onDraw
 * switch between the up and down mask drawables. startScan reads the view's size, so it must run
 * after layout.
 */
package com.evvemex.wonder.ui.camera.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.evvemex.wonder.R;

public class ScanView extends View {
    private int viewWidth;
    private int maskHeight;
    /**
     * The mask's top edge in view pixels, from -maskHeight, just above the view, to the view
     * height, just below it.
     */
    private int scanY;
    /**
     * False on the first, downward pass. REVERSE mode runs the range backwards on each repeat, so
     * toggling in onAnimationRepeat keeps this in step with the direction of travel.
     */
    private boolean movingUp;
    private Drawable maskUp;
    private Drawable maskDown;
    private ValueAnimator animator;

    private final Animator.AnimatorListener repeatListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
            movingUp = !movingUp;
        }
    };

    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            scanY = (Integer) animator.getAnimatedValue();
            invalidate();
        }
    };

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    private void setupViews(Context context) {
        maskUp = context.getResources().getDrawable(R.drawable.camera_scan_mask_up);
        maskDown = context.getResources().getDrawable(R.drawable.camera_scan_mask_down);
    }

    public void startScan() {
        stopScan();
        movingUp = false;
        int h = getHeight();
        viewWidth = getWidth();
        // Integer arithmetic: a width of 1080 gives 1080*948/1125 = 910 after truncation.
        maskHeight = viewWidth * 948 / 1125;
        // Starting at -maskHeight puts the mask's bottom edge at the top of the view, so the mask
        // slides in rather than popping up; the end value h takes it fully out past the bottom.
        animator = ValueAnimator.ofInt(-maskHeight, h);
        animator.setDuration(2000);
        animator.addListener(repeatListener);
        animator.addUpdateListener(updateListener);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void stopScan() {
        // Cancelling leaves scanY and movingUp as they were, so the last mask frame remains
        // until the view redraws.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // viewWidth stays 0 until startScan runs, so nothing is drawn before then; a startScan
        // called before layout also records a width of 0.
        if (viewWidth <= 0) {
            return;
        }
        // The mask drawable switches each time the animation reverses direction
        if (movingUp) {
            maskUp.setBounds(0, scanY, viewWidth, scanY + maskHeight);
            maskUp.draw(canvas);
        } else {
            maskDown.setBounds(0, scanY, viewWidth, scanY + maskHeight);
            maskDown.draw(canvas);
        }
    }
}
