/*
 * A touch listener that shrinks a view while it is pressed and, on release, springs it from its
 * current scale past full size back to rest. Subclasses receive onPressed at the start of every
 * release, before the animation starts.
 */
package cn.garmevio.theme;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.common.PressFeedbackListener;

/**
 * 缩放按压动画触摸监听器
 */

public abstract class ScaleTouchAnimator extends PressFeedbackListener{
    protected float overshootScale = 1.08f;
    protected int duration = 400;
    /**
     * Keyframes for the release animation, in order: start, overshoot, rest. Index 0 is rewritten
     * on each release.
     */
    protected float[] scaleValues;

    public ScaleTouchAnimator(){
        super();
        initAnimator();
    }

    private void initAnimator() {
        pressedScale = 0.95f;
        int i = 0;
        // With i set to 0, the last keyframe is (1 - 0) + max * 0 = 1.0, so the values are 0.95,
        // 1.08 and 1.0.
        scaleValues = new float[]{pressedScale, overshootScale, (1 -i) + Math.max(pressedScale, overshootScale) * i};
        releaseAnimator.setFloatValues(scaleValues);
        releaseAnimator.setDuration(duration);
    }

    @Override
    protected void animateRelease(final View view) {
        onPressed(view);

        // Start the release animation from the view's current scale
        scaleValues[0] = view.getScaleX();
        // Because scaleValues was built in the constructor, changing overshootScale afterwards has
        // no effect. Duration, by contrast, is reapplied here on every release.
        releaseAnimator.setFloatValues(scaleValues);
        releaseAnimator.setDuration(duration);
        // A new DecelerateInterpolator is set on every release, replacing any interpolator set on
        // releaseAnimator elsewhere.
        releaseAnimator.setInterpolator(new DecelerateInterpolator());
        releaseAnimator.start();
    }

    //===============抽象方法===============
    public abstract void onPressed(View view);
    //=====================================
}
