package anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Scales a view from one size to another over a duration (drag lists grow a picked-up item and
 * shrink it back).
 */
public class ScaleAnimator {
	/**
	 * @param both scale both axes; false scales the width only
	 * @param listener told when the animation ends, may be null
	 */
	public static Animator scale(View view, float from, float to, long duration, boolean both, Animator.AnimatorListener listener) {
		AnimatorSet set = new AnimatorSet();
		if (both) {
			set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, from, to), ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to));
		} else {
			set.play(ObjectAnimator.ofFloat(view, View.SCALE_X, from, to));
		}
		set.setDuration(duration);
		if (listener != null) set.addListener(listener);
		set.start();
		return set;
	}
}
