/*
 * Gives a clicked view a press effect: each accepted click scales it from 1.0 down to pressedScale
 * and back in one 300 ms decelerating run, then calls onPressReleased. Clicks are ignored while an
 * animation runs, because the animators' start and end callbacks toggle clickEnabled. Subclasses
 * supply onPressReleased and may override onPress, which runs before the animation starts.
 */
package com.velrivex.ctrls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public abstract class ClickScaleListener implements View.OnClickListener {

    protected View target;
    /**
     * Copied into the animators' keyframes in the constructor, so changing it later only changes
     * the 1.0 check in performPress.
     */
    protected float pressedScale = 0.9f;
    protected int animDuration = 300;
    protected boolean clickEnabled = true;
    protected boolean pressed = false;
    protected ValueAnimator pressAnimator;
    protected ValueAnimator releaseAnimator;
    protected Rect hitRect;
    /**
     * Shared by both animators; it writes the animated value to both axes of target, which onClick
     * sets before any animation starts.
     */
    protected ValueAnimator.AnimatorUpdateListener scaleUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        public void onAnimationUpdate(ValueAnimator animation) {
            float scale = (Float) animation.getAnimatedValue();
            target.setScaleX(scale);
            target.setScaleY(scale);
        }
    };

    public ClickScaleListener() {
        pressAnimator = ValueAnimator.ofFloat(new float[]{1.0f, pressedScale, 1.0f});
        pressAnimator.setDuration((long) animDuration);
        pressAnimator.addUpdateListener(scaleUpdateListener);
        pressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The release callback runs before clickEnabled is restored, so a click made from
                // inside it is still ignored.
                onPressReleased(target);
                clickEnabled = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                clickEnabled = false;
            }
        });
        pressAnimator.setInterpolator(new DecelerateInterpolator());
        releaseAnimator = ValueAnimator.ofFloat(new float[]{pressedScale, 1.0f});
        releaseAnimator.setDuration((long) animDuration);
        releaseAnimator.addUpdateListener(this.scaleUpdateListener);
        releaseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clickEnabled = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                clickEnabled = false;
            }
        });
        hitRect = new Rect(0, 0, 0, 0);
    }

    protected void performPress() {
        target.setPressed(true);
        pressed = true;
        hitRect.right = target.getWidth();
        hitRect.bottom = target.getHeight();
        onPress(target);
        // With a scale of exactly 1.0 no animation runs, and since onPressReleased is only called
        // from the animation's end, no release callback follows.
        if (pressedScale != 1.0f) {
            pressAnimator.start();
        }
    }

    public void onPress(View v) {
    }

    public void onClick(View v) {
        if (clickEnabled) {
            // While pressed is true, a click from a view other than the current target is dropped.
            if (target != v && pressed) {
                return;
            }
            target = v;
            performPress();
        }
    }

    public abstract void onPressReleased(View view);
}
