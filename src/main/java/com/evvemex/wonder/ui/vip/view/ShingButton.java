/*
 * A button that draws a moving diagonal highlight over itself and shakes sideways at intervals.
 * onSizeChanged builds the gradient shader, paint and matrix once the first nonzero size is known.
 * On each frame the shimmer animator moves the matrix, and onDraw paints the gradient over the
 * full bounds. The shake chains itself: each run, when it ends, starts the next while the bouncing
 * flag is set. Both effects start after the first layout pass and only when both AppConfig flags
 * are false; stopAll halts them.
 */
package com.evvemex.wonder.ui.vip.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.evvemex.wonder.manager.AppConfig;
import com.evvemex.wonder.util.DensityUtil;

/**
 * @desc 按钮闪动并抖动，增加按钮视觉点
 */

public class ShingButton extends AppCompatButton {
    //控件宽
    private int shimmerWidth = 0;

    //控件高
    private int shimmerHeight = 0;

    //闪动动画
    private ValueAnimator shimmerAnimator;

    //抖动动画
    private ObjectAnimator bounceAnimator;

    //坐标
    private float translateX = 0.0f;
    /**
     * Both offsets are written on each shimmer frame and passed to the matrix; they are not read
     * anywhere else.
     */
    private float translateY = 0.0f;

    //是否在闪动
    private boolean shimmering = false;
    //是否在抖动
    private boolean bouncing = false;

    /**
     * The shader and matrix are created in onSizeChanged and stay null until the view has a
     * nonzero width. That is why the animator and onDraw check them for null.
     */
    private Shader shader;
    private Matrix matrix;
    private Paint paint;

    /**
     * The rectangle filled in onDraw. It is reset to the view's size in onMeasure and
     * onSizeChanged.
     */
    private Rect bounds;

    public ShingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The layout listener removes itself on its first call, so the flag check and the animation
     * start run only once, after the first layout pass.
     */
    private void init() {
        bounds = new Rect();
        paint = new Paint();

        initAnimator();

        getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // Both animations start only when tracking and show are both disabled in
                        // AppConfig; otherwise the button stays static.
                        if (!AppConfig.getInstance(getContext()).isTrackingEnabled() && !AppConfig
                                .getInstance(getContext()).isShowEnabled()) {
                            startShimmer();
                            startBounce();
                        }
                    }
                });
    }

    //初始化闪动动画
    private void initAnimator() {
        shimmerAnimator = ValueAnimator.ofFloat(0, 1.0f);
        // One sweep lasts 2480 ms, and setRepeatCount below repeats it without end.
        shimmerAnimator.setDuration(608 + 1872);
        shimmerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                // Progress from 0 to 1 moves the gradient from x = -width to x = +width and from y
                // = 0 to y = height. For a button 200 px wide and 60 px high at progress 0.5, the
                // translate is (0, 30).
                translateX = 2 * shimmerWidth * progress - shimmerWidth;
                translateY = shimmerHeight * progress;
                if (matrix != null) {
                    matrix.setTranslate(translateX, translateY);
                }

                if (shader != null) {
                    // The new translate reaches the shader through setLocalMatrix, and invalidate
                    // then redraws the button with it.
                    shader.setLocalMatrix(matrix);
                }
                invalidate();
            }
        });
        shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    //停止动画
    private void stopAnimations() {
        // shimmering is cleared before invalidate, so the next onDraw skips the highlight. The
        // bouncing flag is left unchanged here; stopBounce clears it.
        shimmering = false;
        if (shimmerAnimator != null) {
            shimmerAnimator.cancel();
            invalidate();
        }
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
        }
    }

    //开始闪动
    private void startShimmer() {
        // The flag guard keeps repeated calls from restarting the sweep from its beginning.
        if (shimmering) {
            return;
        }
        shimmering = true;
        if (shimmerAnimator != null) {
            shimmerAnimator.start();
        }
    }

    //停止抖动
    private void stopBounce() {
        if (!bouncing) {
            return;
        }
        bouncing = false;
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
        }
    }

    //开始抖动
    private void startBounce() {
        // The flag guard keeps a second call from starting a parallel chain of shakes.
        if (bouncing) {
            return;
        }
        bouncing = true;
        runBounce();
    }

    //执行抖动
    private void runBounce() {
        // The shake amplitude is 3 dp, converted to pixels for the current display density.
        float offset = DensityUtil.dpToPx(getContext(), 3.0f);
        // The keyframes swing to -offset and +offset three times each, 0.16 of the run apart, and
        // return to rest at fraction 1.
        PropertyValuesHolder translationX = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X, Keyframe.ofFloat(0f, 0), Keyframe.ofFloat(0.1f, -offset),
                Keyframe.ofFloat(0.26f, offset), Keyframe.ofFloat(0.42f, -offset),
                Keyframe.ofFloat(0.58f, offset), Keyframe.ofFloat(0.74f, -offset),
                Keyframe.ofFloat(0.90f, offset), Keyframe.ofFloat(1f, 0));
        // Cancels an earlier animator before replacing it, so only one shake animator targets this
        // view.
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
        }
        bounceAnimator = ObjectAnimator.ofPropertyValuesHolder(this, translationX);
        // Each cycle waits 1680 ms and then shakes for 800 ms. That gives one shake every 2480 ms,
        // the same period as one shimmer sweep.
        bounceAnimator.setDuration(304 + 496);
        bounceAnimator.setStartDelay(1680);
        bounceAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // cancel() also ends the animator; only repeat while still bouncing
                if (bouncing) {
                    runBounce();
                }
            }
        });
        bounceAnimator.start();
    }

    /**
     * stopAnimations cancels both animators. stopBounce then clears the bouncing flag, so
     * onAnimationEnd no longer chains a new shake.
     */
    public void stopAll() {
        stopAnimations();
        stopBounce();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws only while shimmering and after onSizeChanged has created the matrix. The LIGHTEN
        // transfer mode keeps the lighter of the two pixels, so the mostly transparent gradient
        // brightens only the band near its half-opaque white middle stop.
        if (shimmering) {
            if (matrix != null) {
                canvas.drawRect(bounds, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps bounds at getWidth and getHeight, which hold the size from the latest layout.
        bounds.set(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shimmer setup runs once. shimmerWidth stays 0 until a nonzero width arrives, and
        // later size changes do not rebuild the shader, so the sweep keeps the first size.
        if (shimmerWidth == 0) {
            shimmerWidth = getWidth();
            shimmerHeight = getHeight();
            if (shimmerWidth > 0) {
                // The gradient runs from (0, 30% of height) to (half the width, 70% of height),
                // which slants the band. CLAMP extends the transparent end colors beyond both
                // ends.
                shader = new LinearGradient(0, shimmerHeight * 0.3f, 0.5f * shimmerWidth,
                        shimmerHeight * 0.7f, new int[]{
                        0x00ffffff, 0x00ffffff, 0x80ffffff, 0x00ffffff, 0x00ffffff
                }, new float[]{
                        0.0f, 0.2f, 0.5f, 0.8f, 1.0f
                }, Shader.TileMode.CLAMP);
                paint.setShader(shader);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                matrix = new Matrix();
                // The starting translate (-width, height) places the band before the first
                // animation frame moves it.
                matrix.setTranslate(-shimmerWidth, shimmerHeight);
                shader.setLocalMatrix(matrix);
                bounds.set(0, 0, w, h);
            }
        }
    }
}
