/*
 * Builds a keyframed ObjectAnimator that shakes a view along the X translation. The view swings
 * six times, alternating between minus and plus the given distance, and then returns to zero. The
 * animator's total duration is the shake time plus the delay. With the flag set, the view is held
 * at zero for the delay before the swings start.
 */
package app.camera.layout;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.util.Property;
import android.view.View;

/**
 * 晃动动画
 */
public class ShakeAnimations {
    /**
     * 横向晃动动画
     *
     * @param view             晃动的视图
     * @param orginalDistance  晃动距离
     * @param duration         晃动时长
     * @param delayBeforeShake 晃动前等待时长
     * @return 属性动画
     */
    public static ObjectAnimator createShakeX(View view, int orginalDistance, long duration, long delayBeforeShake, boolean tiltedShake) {
        return createShakeAnimator(view, View.TRANSLATION_X, orginalDistance, duration, delayBeforeShake, tiltedShake);
    }

    private static ObjectAnimator createShakeAnimator(View view, Property<View, Float> property, int orginalDistance, long duration, long delayBeforeShake, boolean tiltedShake) {
        // Key times are fractions of this sum, so duration and delay must not both be zero.
        long animationDuration = duration + delayBeforeShake;
        float[] keyTimes = tiltedShake ? new float[9] : new float[8];
        keyTimes[0] = 0f;
        if (tiltedShake) {
            // Example with duration 1000 and delay 500: the total is 1500, the hold ends at 0.333,
            // the swings fall at 0.4, 0.507, 0.613, 0.72, 0.827 and 0.933, and the view is back at
            // zero at 1.0.
            keyTimes[1] = (float) delayBeforeShake / animationDuration * 1.0f;
            keyTimes[2] = (delayBeforeShake + 0.10f * duration) / animationDuration;
            keyTimes[3] = (delayBeforeShake + 0.26f * duration) / animationDuration;
            keyTimes[4] = (delayBeforeShake + 0.42f * duration) / animationDuration;
            keyTimes[5] = (delayBeforeShake + 0.58f * duration) / animationDuration;
            keyTimes[6] = (delayBeforeShake + 0.74f * duration) / animationDuration;
            keyTimes[7] = (delayBeforeShake + 0.90f * duration) / animationDuration;
            keyTimes[8] = 1.0f;
        } else {
            // This branch adds no hold at the start, so the swing key times are scaled by duration
            // only, and the last key time stays at the end of the timeline.
            keyTimes[1] = 0.10f * duration / animationDuration;
            // With the same 1000 and 500, the swings fall between 0.067 and 0.6, and the last
            // segment, from 0.6 to 1.0, eases back to zero over the time of the delay.
            keyTimes[2] = 0.26f * duration / animationDuration;
            keyTimes[3] = 0.42f * duration / animationDuration;
            keyTimes[4] = 0.58f * duration / animationDuration;
            keyTimes[5] = 0.74f * duration / animationDuration;
            keyTimes[6] = 0.90f * duration / animationDuration;
            keyTimes[7] = 1.0f;
        }

        // There is one keyframe per key time, and both arrays must keep the same length because
        // they are paired index by index below.
        Keyframe[] keyframes = new Keyframe[tiltedShake ? 9 : 8];
        keyframes[0] = Keyframe.ofFloat(0.0f, 0.0f);
        if (tiltedShake) {
            // A zero value at the end of the delay keeps the view still between the first two
            // keyframes.
            keyframes[1] = Keyframe.ofFloat(keyTimes[1], 0f);
            keyframes[2] = Keyframe.ofFloat(keyTimes[2], -orginalDistance);
            keyframes[3] = Keyframe.ofFloat(keyTimes[3], orginalDistance);
            keyframes[4] = Keyframe.ofFloat(keyTimes[4], -orginalDistance);
            keyframes[5] = Keyframe.ofFloat(keyTimes[5], orginalDistance);
            keyframes[6] = Keyframe.ofFloat(keyTimes[6], -orginalDistance);
            keyframes[7] = Keyframe.ofFloat(keyTimes[7], orginalDistance);
            keyframes[8] = Keyframe.ofFloat(keyTimes[8], 0f);
        } else {
            keyframes[1] = Keyframe.ofFloat(keyTimes[1], -orginalDistance);
            keyframes[2] = Keyframe.ofFloat(keyTimes[2], orginalDistance);
            keyframes[3] = Keyframe.ofFloat(keyTimes[3], -orginalDistance);
            keyframes[4] = Keyframe.ofFloat(keyTimes[4], orginalDistance);
            keyframes[5] = Keyframe.ofFloat(keyTimes[5], -orginalDistance);
            keyframes[6] = Keyframe.ofFloat(keyTimes[6], orginalDistance);
            keyframes[7] = Keyframe.ofFloat(keyTimes[7], 0.0f);
        }


        // The int distance is widened to float in the keyframes. The returned animator is not
        // started here.
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofKeyframe(property, keyframes))
                .setDuration(animationDuration);
    }
}
