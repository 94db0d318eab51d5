/*
 * Gives a view a springy release, animating its scale from the pressed value through an overshoot
 * back to 1.0, and records where the touch went down and up. Press handling, the animator and the
 * target view come from PressFeedbackListener; this class supplies the keyframes and a start
 * callback.
 */
package app.ui.util;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.common.PressFeedbackListener;

public abstract class ScaleTouchAnimator extends PressFeedbackListener {
    protected float scale = 1.06f;
    protected int duration = 700; // ms
    protected float[] scaleValues;
    private int[] touchPoints;

    public ScaleTouchAnimator() {
        initAnimator();
        touchPoints = new int[4];
    }

    private void initAnimator() {
        // With scale 1.06 the keyframes are pressed, 1.06, 1.02, 1.04, 1.0, an overshoot then a
        // small bounce; changing scale after construction does not reach these values, though
        // duration is reread on each release.
        float[] values = new float[]{
                pressedScale,
                scale,
                1 + (scale - 1) / 3f,
                1 + 2 * (scale - 1) / 3f,
                1.0f,
        };
        scaleValues = values;
        releaseAnimator.setFloatValues(scaleValues);
        releaseAnimator.setDuration(duration);
        updateListener = new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                targetView.setScaleX(currentValue);
                targetView.setScaleY(currentValue);
            }
        };
    }

    @Override
    protected void onPressDown(MotionEvent event) {
        touchPoints[0] = (int) event.getX();
        touchPoints[1] = (int) event.getY();
        super.onPressDown(event);
    }

    @Override
    protected void onPressUp(MotionEvent event) {
        touchPoints[2] = (int) event.getX();
        touchPoints[3] = (int) event.getY();
        super.onPressUp(event);
    }

    @Override
    protected void animateRelease(View view) {
        // The first keyframe is replaced by the view's current scale so the release starts from
        // wherever the press left it.
        scaleValues[0] = view.getScaleX();
        releaseAnimator.setFloatValues(scaleValues);
        releaseAnimator.setDuration(duration);
        releaseAnimator.setInterpolator(new DecelerateInterpolator());
        releaseAnimator.start();
        onScaleStarted(view);
    }

    public int[] getTouchPoints() {
        // Returns the held array itself, laid out as down x, down y, up x, up y, and each press
        // overwrites it.
        return touchPoints;
    }

    /**
     * 回弹动画开始后回调
     */
    public abstract void onScaleStarted(View view);
}
