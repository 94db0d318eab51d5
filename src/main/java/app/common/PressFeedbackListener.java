/*
 * A touch listener that shrinks a view (and optionally fades it) while pressed and calls onClick2
 * when a touch ends inside the view's bounds. onTouch routes DOWN, UP, MOVE and CANCEL to the
 * press handlers. All three animators share updateListener, which maps a progress value from 0
 * (pressedScale, pressedAlpha) to 1 (normal). Press runs progress 1→0; release and cancel run from
 * the view's current scale back to 1, and release calls onClick2 at its end if the view is still
 * attached. touchEnabled is false while release or cancel runs. Subclasses implement onClick2 and
 * may override onPress and onUnpress.
 */
package app.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public abstract class PressFeedbackListener implements View.OnTouchListener {
    protected View targetView;

    /**
     * 缩小到的比例 0~1
     */
    protected float pressedScale = 0.94f;
    /**
     * 透明度渐变. 默认不变
     */
    protected float pressedAlpha=1.0f;
    /**
     * Upper limit for the release animation; animDuration times the press and cancel animations.
     */
    protected int maxDuration = 100;
    protected int animDuration = 200;
    protected ValueAnimator pressAnimator;
    protected ValueAnimator releaseAnimator;
    protected ValueAnimator cancelAnimator;
    protected boolean touchEnabled = true;
    protected boolean pressed = false;
    protected Rect hitRect;
    protected ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float per = (float) animation.getAnimatedValue();
            // Progress 1 gives scale 1 and progress 0 gives pressedScale; e.g. with 0.94, progress
            // 0.5 gives 0.97.
            float scale = pressedScale + per * (1 - pressedScale);
            targetView.setScaleX(scale);
            targetView.setScaleY(scale);
            // Alpha is set only when alpha feedback is configured, so otherwise the view's own
            // alpha is left alone.
            if (pressedAlpha != 1.0f) {
                float alpha = pressedAlpha + per*(1-pressedAlpha);
                targetView.setAlpha(alpha);
            }
        }
    };

    public PressFeedbackListener() {
        pressAnimator = ValueAnimator.ofFloat(1, 0);
        pressAnimator.setDuration(animDuration);
        pressAnimator.addUpdateListener(updateListener);
        releaseAnimator = ValueAnimator.ofFloat(0, 1);
        releaseAnimator.setDuration(animDuration);
        releaseAnimator.addUpdateListener(updateListener);
        releaseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The click is skipped if the view was detached or its Activity destroyed during
                // the animation; touches are re-enabled either way.
                if (isViewAttached(targetView)) {
                    onClick2(targetView);
                }
                touchEnabled = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                touchEnabled = false;
            }
        });
        releaseAnimator.setInterpolator(new DecelerateInterpolator());
        cancelAnimator = ValueAnimator.ofFloat(0, 1);
        cancelAnimator.setDuration(animDuration);
        cancelAnimator.addUpdateListener(updateListener);
        cancelAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                touchEnabled = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                touchEnabled = false;
            }
        });
        hitRect = new Rect(0, 0, 0, 0);
    }

    protected void cancelPress(MotionEvent event) {
        targetView.setPressed(false);
        pressed = false;
        onUnpress(targetView);
        resetScale();
    }

    protected void onPressDown(MotionEvent event) {
        targetView.setPressed(true);
        pressed = true;
        // The hit area is refreshed on every press to the view's current size in its own
        // coordinates, matching the view-relative event coordinates tested on release.
        hitRect.right = targetView.getWidth();
        hitRect.bottom = targetView.getHeight();
        onPress(targetView);
        // When neither scale nor alpha changes on press, no press animation runs.
        if (pressedScale !=1  || pressedAlpha !=1) {
            pressAnimator.start();
        }
    }


    protected void onPressMove(MotionEvent event) {
    }

    protected void onPressUp(MotionEvent event) {
        targetView.setPressed(false);
        pressed = false;
        onUnpress(targetView);
        // A release outside the view springs back without a click.
        if (isTouchInside((int) event.getX(), (int) event.getY())) {
            animateRelease(targetView);
        } else {
            resetScale();
        }
    }

    protected Boolean isTouchInside(int x, int y) {
        return hitRect.contains(x, y);
    }

    protected boolean isViewAttached(View v) {
        if (v == null) {
            return false;
        }
        Context c = v.getContext();
        if (c != null && c instanceof Activity) {
            if (((Activity) c).isDestroyed()) {
                return false;
            }
        }
        return targetView.isAttachedToWindow();
    }

    public void resetScale() {
        pressAnimator.cancel();
        // The cancel resumes from the current shrink: progress starts at (scale − pressedScale)/(1
        // − pressedScale) and the duration shrinks in proportion; e.g. scale 0.97 with
        // pressedScale 0.94 starts at 0.5 and takes half of animDuration.
        if (targetView.getScaleX() != 1 && pressedScale != 1) {
            cancelAnimator.setDuration((int) (animDuration *
                    (1 - targetView.getScaleX()) / (1 - pressedScale)));
            cancelAnimator.setFloatValues((targetView.getScaleX() - pressedScale) /
                    (1 - pressedScale), 1);
            cancelAnimator.start();
        } else {
            // Otherwise the view snaps back at once.
            targetView.setScaleX(1);
            targetView.setScaleY(1);
            if (pressedAlpha != 1) {
                targetView.setAlpha(1);
            }
        }
    }

    public abstract void onClick2(View v);

    public void onUnpress(View v) {

    }

    public void onPress(View v) {

    }

    /**
     * 设置动画时长, 释放动画时长上限为 100
     */
    public void setMaxDuration(int maxDuration) {
        // The release duration is capped at 100, while press and cancel take the uncapped value;
        // e.g. 300 gives a 300 ms press and a 100 ms release.
        if (maxDuration > 100) {
            this.maxDuration = 100;
        } else {
            this.maxDuration = maxDuration;
        }
        animDuration = maxDuration;
        pressAnimator.setDuration(maxDuration);
        cancelAnimator.setDuration(animDuration);
        releaseAnimator.setDuration(this.maxDuration);
    }

    protected void animateRelease(final View view) {
        pressAnimator.cancel();
        // Uses the same proportional start as resetScale, but timed from maxDuration, and falls
        // back to alpha progress when scale is unchanged. If neither is still animating, the click
        // is posted to the view's message queue and runs after the current touch dispatch.
        if (targetView.getScaleX() != 1 && pressedScale != 1) {
            releaseAnimator.setFloatValues((targetView.getScaleX() - pressedScale) /
                    (1 - pressedScale), 1);
            releaseAnimator.setDuration((int) (maxDuration *
                    (1 - view.getScaleX()) / (1 - pressedScale)));
            releaseAnimator.start();
        } else if (targetView.getAlpha() != 1 && pressedAlpha != 1) {
            releaseAnimator.setFloatValues((targetView.getAlpha() - pressedAlpha) /
                    (1 - pressedAlpha), 1);
            releaseAnimator.setDuration((int) (maxDuration *
                    (1 - view.getAlpha()) / (1 - pressedAlpha)));
            releaseAnimator.start();
        } else if (targetView != null) {
            targetView.post(new Runnable() {
                @Override
                public void run() {
                    onClick2(view);
                }
            });
        } else {
            onClick2(view);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are refused while a release or cancel runs, and a second view sharing this
        // listener is refused while the first is held.
        if (!touchEnabled) {
            return false;
        }
        if (targetView != v && pressed) {
            return false;
        }
        // targetView follows the last view touched, so one listener can serve several views one at
        // a time.
        targetView = v;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onPressDown(event);
                break;
            case MotionEvent.ACTION_UP:
                onPressUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onPressMove(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelPress(event);
        }
        return true;
    }

}
