/*
 * Lets callers react only to an animation's end: start and repeat events are ignored, and
 * onAnimationEnd passes the animation to the EndCallback set through setEndCallback, if one is
 * set.
 */
package app.anim2;

import android.view.animation.Animation;

public class AnimationEndListener implements Animation.AnimationListener {
    private EndCallback endCallback;

    public void setEndCallback(EndCallback endCallback) {
        this.endCallback = endCallback;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (endCallback != null) {
            endCallback.onEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    public interface EndCallback {
        void onEnd(Animation animation);
    }
}
