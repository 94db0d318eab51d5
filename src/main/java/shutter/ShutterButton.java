/*
 * Shutter ring whose look comes from a ShutterTransition style chosen by the current mode id (16
 * or 32). Touches inside the touch region shrink the ring to 94% while pressed, and it returns to
 * full size on release or when the touch leaves. createAnimator builds a 0 to 1 animator that
 * blends the disc between two modes frame by frame, sets the new mode when it ends, and tells the
 * mode-change listener at start and end. While that animation runs, every touch inside the ring is
 * consumed without being passed to the parent view.
 */
package shutter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Region;
import android.view.MotionEvent;

import app.camera.widget.TypeSelectorModel;
import app.ui.shutter.RingShutterView;

import callback.ModeChangeListener;
import callback.ShutterHost;

public class ShutterButton extends RingShutterView {
	private ShutterTransition transition;
	private boolean animating;
	private ModeChangeListener listener;

	public ShutterButton(Context context) {
		super(context);
	}

	private void onAnimationUpdate(ValueAnimator va) {
		// The animated fraction runs from 0 to 1 and picks the blended disc between the two modes
		// set up by hitTest.
		float ratio = (float) va.getAnimatedValue();
		if (transition != null) {
			currentDisc = transition.getDiscByRatio(ratio);
		}
		invalidate();
	}

	@Override
	public void init() {
		ringPath = new Path();
		ringRegion = new Region();
		touchRegion = new Region();
		ringMatrix = new Matrix();
		// The transition must be built and its styles loaded before styleFor can return anything
		// other than null.
		transition = new ShutterTransition();
		transition.initStyles(getContext());
		// Starts on mode 16; styleFor ignores its boolean, so passing true here selects the same
		// style as false.
		currentDisc = transition.styleFor(16, true);
		shutterMode = 16;
	}

	@Override
	public void resetPreview() {
		super.resetPreview();
		// Dropping the listener stops later transitions from reporting mode changes to an old
		// receiver.
		listener = null;
	}

	@Override
	public void refreshRings() {
		currentDisc = transition.styleFor(shutterMode, isFullScreen());
		invalidate();
	}

	public void setListener(ModeChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		if (ringPath != null && isTouchEnabled()) {
			// The touch region is refreshed on every event, before the containment test below.
			updateTouchRegion();
			// Release, outside and cancel always restore full scale, even when the finger is still
			// inside the region.
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_OUTSIDE
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				setRingScale(1f, 1f);
			}
			if (touchRegion.contains(x, y)) {
				ShutterHost listener = host;
				if ((listener != null && listener.isHolding())
						|| event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					// The pressed scale is kept while the host reports holding, as well as during
					// down and move.
					setRingScale(0.94f, 0.94f);
				}
			} else {
				setRingScale(1f, 1f);
				// Touches outside the region are not consumed, so the event can go to other views.
				return false;
			}
			// While animating, the event is consumed without reaching the parent's handling.
			return animating || super.onTouchEvent(event);
		}
		return false;
	}

	public Animator createAnimator(int from, int to, long duration) {
		ValueAnimator at = null;

		// hitTest also stores the start and end discs inside the transition; for a mode with no
		// style it fails and this returns null, so callers must check for null.
		if (transition != null && transition.hitTest(from, to, false)) {
			at = ValueAnimator.ofFloat(0f, 1f);
			at.addUpdateListener(animation -> ShutterButton.this.onAnimationUpdate(animation));
			at.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					animating = false;
					// The mode changes only when the animation ends, so onModeChangeStart still
					// receives the old mode.
					shutterMode = to;
					if (transition != null) {
						currentDisc = transition.getCurrentDisc();
					}
					invalidate();
					if (listener != null) {
						listener.onModeChangeEnd(shutterMode);
					}
				}

				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					animating = true;
					if (listener != null) {
						listener.onModeChangeStart(shutterMode);
					}
				}
			});
			at.setDuration(duration);
		}
		return at;
	}

	@Override
	public void setConfig(TypeSelectorModel selector) {
		int mode = selector.getSelectedType();
		// Only selector type 4 changes the ring; the cell size is used directly as the mode id.
		if (mode == 4) {
			shutterMode = selector.getCellSize();
			float ratio = selector.getAspectRatio();
			// 16:9 and 10 are the full-screen aspect ratios
			boolean extend = ratio == 16f / 9f || ratio == 10f;
			currentDisc = transition.styleFor(shutterMode, extend);
		}
	}
}
