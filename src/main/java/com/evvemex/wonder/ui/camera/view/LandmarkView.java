/*
 * Draws a white dot-and-line figure of a face over an image, with the lines growing in during a
 * short animation. setLandmarks turns a FaceLandmarks result into a Points selection and records
 * the source image size. startAnimation drives a ValueAnimator whose integer values reach
 * updateProgress, which rebuilds eight point lists and asks for a redraw. onDraw maps image
 * coordinates onto the view, draws every dot, then strokes whatever the current progress has
 * filled in, and the end of the run is reported to the callback passed to startAnimation.
 */
package com.evvemex.wonder.ui.camera.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.evvemex.wonder.callback.BooleanCallback;
import com.evvemex.wonder.model.detect.FaceLandmarks;
import com.evvemex.wonder.model.detect.LandmarkPoint;
import com.evvemex.wonder.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class LandmarkView extends View {
    private Paint dotPaint;
    private Paint linePaint;
    /**
     * Null until setLandmarks receives a non-null result; while it is null, updateProgress leaves
     * the lists empty and onDraw draws nothing.
     */
    private Points landmarks;
    /**
     * Size of the image the landmark coordinates refer to, used by onDraw to scale them onto the
     * view; a zero in either dimension turns drawing off.
     */
    private int imageWidth;
    private int imageHeight;
    private float dotRadius;

    /**
     * The last value updateProgress applied; -1 means no step has been applied yet, so the
     * animator's first value of 0 is not skipped as a repeat.
     */
    private int progress = -1;
    private ValueAnimator animator;

    /**
     * The eight polylines onDraw strokes, rebuilt from scratch on each progress change; at full
     * progress they hold 5, 5, 11, 11, 3, 3, 5 and 5 points in the order declared.
     */
    private List<LandmarkPoint> leftOuterPoints = new ArrayList<>(6);
    private List<LandmarkPoint> leftInnerPoints = new ArrayList<>(6);
    private List<LandmarkPoint> rightOuterPoints = new ArrayList<>(11);
    private List<LandmarkPoint> rightInnerPoints = new ArrayList<>(11);
    private List<LandmarkPoint> mouthOuterPoints = new ArrayList<>(3);
    private List<LandmarkPoint> mouthInnerPoints = new ArrayList<>(3);
    private List<LandmarkPoint> eyeOuterPoints = new ArrayList<>(5);
    private List<LandmarkPoint> eyeInnerPoints = new ArrayList<>(5);

    ValueAnimator.AnimatorUpdateListener progressListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            int nextProgress = (int) animator.getAnimatedValue();
            // The animator counts from 0 to 30, but updateProgress ignores values above 20, so the
            // figure is complete after two thirds of the run and then holds still.
            updateProgress(nextProgress);
        }
    };

    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // This also fires with true when a running animation is cancelled, because
            // Animator.cancel notifies onAnimationEnd after onAnimationCancel.
            if (animationListener != null) {
                animationListener.onResult(true);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };

    /**
     * The callback for the current run. startAnimation replaces it only after cancelling the
     * previous run, so the previous callback receives the end notification that the cancel
     * produces.
     */
    private BooleanCallback animationListener;

    /**
     * The 42 points the figure is drawn through, each one of the 106 points FaceLandmarks parses.
     * The "left" lines fan out from the chin up both sides of the contour; the "right" lines run
     * along each brow to the top of the nose, down the bridge to the bottom of the nose and out
     * round each nostril, with the pupils as the two dots; the "eye" lines go round both eyes,
     * meeting at the top of the bridge; the "mouth" lines go over the upper and under the lower
     * lip from corner to corner.
     */
    private static class Points {
        LandmarkPoint leftStart, leftOuter1, leftOuter2, leftOuter3, leftOuter4,
                leftInner1, leftInner2, leftInner3, leftInner4,
                rightOuter1, rightOuter2, rightOuter3, rightOuter4, rightOuter5, rightOuter6,
                rightInner1, rightInner2, rightInner3, rightInner4, rightInner5, rightInner6,
                rightShared1, rightShared2, rightShared3, rightShared4, rightShared5,
                rightOuterDot, rightInnerDot, eyeStart, eyeEnd, eyeOuter1, eyeOuter2, eyeOuter3,
                eyeInner1, eyeInner2, eyeInner3, mouthOuter1, mouthOuter2, mouthOuter3,
                mouthInner1, mouthInner2, mouthInner3;

        /**
         * Assigns references rather than coordinates, so one LandmarkPoint can back several
         * fields: noseBridge1 is rightShared1, eyeOuter2 and eyeInner2, and each mouth corner
         * serves both mouth lines. Those points are therefore drawn more than once.
         */
        Points(FaceLandmarks l) {
            leftStart = l.contourChin;
            leftOuter1 = l.contourLeft13; leftOuter2 = l.contourLeft9; leftOuter3 = l.contourLeft5; leftOuter4 = l.contourLeft1;
            leftInner1 = l.contourRight13; leftInner2 = l.contourRight9; leftInner3 = l.contourRight5; leftInner4 = l.contourRight1;
            rightOuter1 = l.leftEyebrowLeftCorner; rightOuter2 = l.leftEyebrowUpperRightCorner;
            rightInner1 = l.rightEyebrowRightCorner; rightInner2 = l.rightEyebrowUpperLeftCorner;
            rightShared1 = l.noseBridge1; rightShared2 = l.noseBridge2; rightShared3 = l.noseBridge3;
            rightShared4 = l.noseTip; rightShared5 = l.noseMiddleContour;
            rightOuter3 = l.noseLeftContour5; rightOuter4 = l.noseLeftContour4; rightOuter5 = l.noseLeftContour3; rightOuter6 = l.noseLeftContour2;
            rightInner3 = l.noseRightContour5; rightInner4 = l.noseRightContour4; rightInner5 = l.noseRightContour3; rightInner6 = l.noseRightContour2;
            rightOuterDot = l.leftEyePupil; rightInnerDot = l.rightEyePupil;
            eyeStart = l.leftEyeLeftCorner; eyeEnd = l.rightEyeRightCorner;
            eyeOuter1 = l.leftEyeTop; eyeOuter2 = l.noseBridge1; eyeOuter3 = l.rightEyeTop;
            eyeInner1 = l.leftEyeBottom; eyeInner2 = l.noseBridge1; eyeInner3 = l.rightEyeBottom;
            mouthOuter1 = l.mouthLeftCorner; mouthOuter2 = l.mouthUpperLipTop; mouthOuter3 = l.mouthRightCorner;
            mouthInner1 = l.mouthLeftCorner; mouthInner2 = l.mouthLowerLipBottom; mouthInner3 = l.mouthRightCorner;
        }
    }

    public LandmarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    // Rebuilds the connecting lines so that more segments appear as the progress grows (up to 20).
    private void updateProgress(int nextProgress) {
        // Consecutive frames often yield the same integer, about 120 frames at 60 fps sharing 31
        // values, so repeats are skipped. Values above 20 return before progress is updated, which
        // leaves the finished figure in place.
        if (nextProgress == progress) {
            return;
        }
        if (nextProgress > 20) {
            return;
        }
        progress = nextProgress;
        // The lists are cleared before the null check, so a step taken while landmarks is null
        // leaves nothing to stroke.
        leftOuterPoints.clear();
        leftInnerPoints.clear();
        rightOuterPoints.clear();
        rightInnerPoints.clear();
        eyeInnerPoints.clear();
        eyeOuterPoints.clear();
        mouthOuterPoints.clear();
        mouthInnerPoints.clear();
        if (landmarks == null) {
            return;
        }

        // Step 0 already gives each left line its first segment from the chin. For example, at
        // progress 2 the outer left line is contourChin, contourLeft13, contourLeft9,
        // contourLeft5, while the right lines only begin at progress 4.
        leftOuterPoints.add(landmarks.leftStart);
        leftOuterPoints.add(landmarks.leftOuter1);
        leftInnerPoints.add(landmarks.leftStart);
        leftInnerPoints.add(landmarks.leftInner1);
        if (nextProgress > 0) {
            leftOuterPoints.add(landmarks.leftOuter2);
            leftInnerPoints.add(landmarks.leftInner2);
        }
        if (nextProgress > 1) {
            leftOuterPoints.add(landmarks.leftOuter3);
            leftInnerPoints.add(landmarks.leftInner3);
        }
        if (nextProgress > 2) {
            leftOuterPoints.add(landmarks.leftOuter4);
            leftInnerPoints.add(landmarks.leftInner4);
        }
        if (nextProgress > 3) {
            rightOuterPoints.add(landmarks.rightOuter1);
            rightOuterPoints.add(landmarks.rightOuter2);
            rightInnerPoints.add(landmarks.rightInner1);
            rightInnerPoints.add(landmarks.rightInner2);
        }
        if (nextProgress > 4) {
            // Steps 5 to 9 append the same five shared points to both right lines, so the two
            // lines run together over that stretch and split apart at step 10.
            rightOuterPoints.add(landmarks.rightShared1);
            rightInnerPoints.add(landmarks.rightShared1);
        }
        if (nextProgress > 5) {
            rightOuterPoints.add(landmarks.rightShared2);
            rightInnerPoints.add(landmarks.rightShared2);
        }
        if (nextProgress > 6) {
            rightOuterPoints.add(landmarks.rightShared3);
            rightInnerPoints.add(landmarks.rightShared3);
        }
        if (nextProgress > 7) {
            rightOuterPoints.add(landmarks.rightShared4);
            rightInnerPoints.add(landmarks.rightShared4);
        }
        if (nextProgress > 8) {
            rightOuterPoints.add(landmarks.rightShared5);
            rightInnerPoints.add(landmarks.rightShared5);
        }
        if (nextProgress > 9) {
            rightOuterPoints.add(landmarks.rightOuter3);
            rightInnerPoints.add(landmarks.rightInner3);
        }
        if (nextProgress > 10) {
            rightOuterPoints.add(landmarks.rightOuter4);
            rightInnerPoints.add(landmarks.rightInner4);
        }
        if (nextProgress > 11) {
            rightOuterPoints.add(landmarks.rightOuter5);
            rightInnerPoints.add(landmarks.rightInner5);
        }
        if (nextProgress > 12) {
            rightOuterPoints.add(landmarks.rightOuter6);
            rightInnerPoints.add(landmarks.rightInner6);
        }
        if (nextProgress > 13) {
            // Both eye lines begin at eyeStart, pass through the same bridge point and end at
            // eyeEnd, so once step 17 adds the end, the upper and lower lines close into a loop
            // round each eye.
            eyeOuterPoints.add(landmarks.eyeStart);
            eyeInnerPoints.add(landmarks.eyeStart);
            eyeOuterPoints.add(landmarks.eyeOuter1);
            eyeInnerPoints.add(landmarks.eyeInner1);
        }
        if (nextProgress > 14) {
            eyeOuterPoints.add(landmarks.eyeOuter2);
            eyeInnerPoints.add(landmarks.eyeInner2);
        }
        if (nextProgress > 15) {
            eyeOuterPoints.add(landmarks.eyeOuter3);
            eyeInnerPoints.add(landmarks.eyeInner3);
        }
        if (nextProgress > 16) {
            eyeOuterPoints.add(landmarks.eyeEnd);
            eyeInnerPoints.add(landmarks.eyeEnd);
        }
        if (nextProgress > 17) {
            // At step 18 each mouth list holds a single point, which drawPath turns into a bare
            // moveTo with nothing visible; the lips appear from step 19.
            mouthOuterPoints.add(landmarks.mouthOuter1);
            mouthInnerPoints.add(landmarks.mouthInner1);
        }
        if (nextProgress > 18) {
            mouthOuterPoints.add(landmarks.mouthOuter2);
            mouthInnerPoints.add(landmarks.mouthInner2);
        }
        if (nextProgress > 19) {
            mouthOuterPoints.add(landmarks.mouthOuter3);
            mouthInnerPoints.add(landmarks.mouthInner3);
        }
        // A redraw is requested only when the lists were rebuilt from non-null landmarks.
        invalidate();
    }

    /**
     * Draws all 42 point fields whatever the progress, so every dot appears at once while only the
     * lines grow. Every field is dereferenced, so this is called only from onDraw after the null
     * check.
     */
    private void drawLandmarks(Canvas canvas) {
        drawPoint(canvas, landmarks.rightOuter6);
        drawPoint(canvas, landmarks.rightInner6);
        drawPoint(canvas, landmarks.rightOuter5);
        drawPoint(canvas, landmarks.rightInner5);
        drawPoint(canvas, landmarks.rightOuter4);
        drawPoint(canvas, landmarks.rightInner4);
        drawPoint(canvas, landmarks.rightOuter3);
        drawPoint(canvas, landmarks.rightInner3);
        drawPoint(canvas, landmarks.rightShared5);
        drawPoint(canvas, landmarks.rightShared1);
        drawPoint(canvas, landmarks.rightShared2);
        drawPoint(canvas, landmarks.rightShared3);
        drawPoint(canvas, landmarks.rightShared4);
        drawPoint(canvas, landmarks.mouthOuter1);
        drawPoint(canvas, landmarks.mouthOuter3);
        drawPoint(canvas, landmarks.mouthOuter2);
        drawPoint(canvas, landmarks.mouthInner1);
        drawPoint(canvas, landmarks.mouthInner3);
        drawPoint(canvas, landmarks.mouthInner2);
        drawPoint(canvas, landmarks.eyeOuter2);
        drawPoint(canvas, landmarks.eyeInner2);
        drawPoint(canvas, landmarks.eyeStart);
        drawPoint(canvas, landmarks.eyeEnd);
        drawPoint(canvas, landmarks.eyeOuter1);
        drawPoint(canvas, landmarks.eyeInner1);
        drawPoint(canvas, landmarks.eyeOuter3);
        drawPoint(canvas, landmarks.eyeInner3);
        drawPoint(canvas, landmarks.leftOuter4);
        drawPoint(canvas, landmarks.leftInner4);
        drawPoint(canvas, landmarks.leftOuter3);
        drawPoint(canvas, landmarks.leftInner3);
        drawPoint(canvas, landmarks.leftOuter2);
        drawPoint(canvas, landmarks.leftInner2);
        drawPoint(canvas, landmarks.leftOuter1);
        drawPoint(canvas, landmarks.leftInner1);
        drawPoint(canvas, landmarks.leftStart);
        drawPoint(canvas, landmarks.rightOuterDot);
        drawPoint(canvas, landmarks.rightOuter2);
        drawPoint(canvas, landmarks.rightOuter1);
        drawPoint(canvas, landmarks.rightInnerDot);
        drawPoint(canvas, landmarks.rightInner2);
        drawPoint(canvas, landmarks.rightInner1);
    }

    private void drawPoint(Canvas canvas, LandmarkPoint point) {
        // dotRadius is in pixels, but onDraw has already scaled the canvas, so the radius on
        // screen is dotRadius times the scale ratio; the line stroke width scales the same way.
        canvas.drawCircle(point.x, point.y, dotRadius, dotPaint);
    }

    private void drawPath(Canvas canvas, List<LandmarkPoint> points) {
        // A list with one point yields only a moveTo and an empty list an empty path, so neither
        // draws anything.
        Path path = new Path();
        boolean first = true;
        for (LandmarkPoint point : points) {
            if (first) {
                path.moveTo(point.x, point.y);
                first = false;
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        canvas.drawPath(path, linePaint);
    }

    private void drawPaths(Canvas canvas) {
        drawPath(canvas, leftOuterPoints);
        drawPath(canvas, leftInnerPoints);
        drawPath(canvas, rightOuterPoints);
        drawPath(canvas, rightInnerPoints);
        drawPath(canvas, eyeOuterPoints);
        drawPath(canvas, eyeInnerPoints);
        drawPath(canvas, mouthOuterPoints);
        drawPath(canvas, mouthInnerPoints);
    }

    private void setupViews(Context context) {
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.WHITE);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        // The stroke width of 1 dp and the dot radius of 2 dp are converted to pixels once, at
        // construction.
        linePaint.setStrokeWidth(DensityUtil.dpToPx(context, 1.0F));
        dotRadius = DensityUtil.dpToPx(context, 2.0F);
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void startAnimation(BooleanCallback listener) {
        // Cancelling first ensures that only one animator drives progress at a time.
        cancelAnimation();
        // Resetting to -1 lets the first value of 0 rebuild the lists even if the last run stopped
        // at 0. Over 2000 ms and 30 steps, each step lasts about 67 ms, so the figure completes
        // near 1333 ms and the callback fires at about 2000 ms.
        progress = -1;
        this.animationListener = listener;
        animator = ValueAnimator.ofInt(0, 30);
        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(progressListener);
        animator.addListener(animatorListener);
        animator.start();
    }

    public void setLandmarks(FaceLandmarks landmarks, int w, int h) {
        // Passing null hides the figure. Neither this nor the new size requests a redraw or
        // rebuilds the lines; that happens on the next progress change.
        this.landmarks = landmarks == null ? null : new Points(landmarks);
        this.imageWidth = w;
        this.imageHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (landmarks == null) {
            return;
        }
        if (imageWidth == 0 || imageHeight == 0) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // Scale the image coordinates to cover the view and center them
        float ratio;
        // Cover scaling, comparing aspect ratios by cross-multiplying. For a 480x640 image in a
        // 1080x1200 view, 640*1080 = 691200 is greater than 480*1200 = 576000, so ratio = 1080/480
        // = 2.25; the width fits exactly and the scaled height of 1440 overflows.
        if (imageHeight * w > imageWidth * h) {
            ratio = w / (float) imageWidth;
        } else {
            ratio = h / (float) imageHeight;
        }
        canvas.scale(ratio, ratio);
        // The translation comes after the scale, so it is in image units: in that example x =
        // (480-480)/2 = 0 and y = (533.3-640)/2 ≈ -53.3, which crops 120 px from both the top and
        // the bottom.
        canvas.translate((w / ratio - imageWidth) / 2, (h / ratio - imageHeight) / 2);
        // The dots are drawn before the paths, so the lines lie on top of them.
        drawLandmarks(canvas);
        drawPaths(canvas);
    }
}
