/*
 * Shows a circular badge with a hand icon that shakes sideways as a one-time hint, until hideHint
 * records that the hint was seen. The enabled flag is read from persistent storage at
 * construction. showHint starts an endless shake only while enabled, and hideHint or release stop
 * it and reset the icon's offset. onMeasure forces a fixed default size when the parent gives only
 * an upper bound.
 */
package app.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.elnenor.zaldeZo.R;

import app.evtaren.util.BitmapTintUtils;
import app.camera.layout.ScreenScale;
import app.camera.layout.ShakeAnimations;
import app.config.PropertyStorage;

public class FixedPointHintView extends FrameLayout {

	private ImageView imageView;
	private ObjectAnimator animator;

	/**
	 * Mirrors the stored flag for this instance; once false, showHint does nothing.
	 */
	private boolean enabled;

	public FixedPointHintView(@NonNull Context context) {
		super(context);

		// Enabled only while the stored flag is absent. hideHint writes the flag, so later
		// instances start disabled.
		enabled = PropertyStorage.isAbsent(context, "use_face_detection_fixed_point");

		initViews(context);
	}

	private void stopAnimation() {
		// Guarding on both fields makes this a no-op before showHint or after an earlier stop.
		// Resetting translationX recentres the icon, because cancel leaves it wherever the shake
		// had moved it.
		if (animator != null && imageView != null) {
			animator.cancel();
			animator.removeAllListeners();
			animator.removeAllUpdateListeners();
			animator = null;
			imageView.setTranslationX(0);
		}
	}

	private int measureDimension(int mode, int size) {
		int dimen = 0;
		// EXACTLY and UNSPECIFIED keep the given size. AT_MOST uses scaleBy720(80) capped at the
		// limit, e.g. a scaled default of 120 with an AT_MOST of 100 gives 100.
		if (mode == MeasureSpec.EXACTLY) {
			dimen = size;
		} else if (mode == MeasureSpec.AT_MOST) {
			dimen = ScreenScale.scaleBy720(80);
			if (dimen > size) {
				dimen = size;
			}
		} else {
			dimen = size;
		}
		return dimen;
	}

	private void initViews(Context context) {
		setBackgroundResource(R.drawable.beautify_white_circle_bg);
		imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.beautify_fix_by_hand);
		FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		addView(imageView, params);

		BitmapTintUtils.tintImageView(getContext(), imageView);
	}

	public void release() {
		stopAnimation();
		removeAllViews();
	}

	public void hideHint() {
		if (enabled) {
			enabled = false;
			// The flag is written and committed, so every later instance also starts disabled.
			PropertyStorage.putFlag(getContext(), "use_face_detection_fixed_point");
			PropertyStorage.getInstance().commit(getContext());

			stopAnimation();
		}
	}

	public void showHint() {
		if (enabled) {
			// Shakes the icon by 4 scaled units; the repeat count set below keeps it running until
			// stopAnimation cancels it.
			animator = ShakeAnimations.createShakeX(imageView, ScreenScale.scaleBy720(4), 500, 1500, true);
			animator.setRepeatCount(ObjectAnimator.INFINITE);
			animator.start();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		int width = measureDimension(widthSpecMode, widthSpecSize);
		int height = measureDimension(heightSpecMode, heightSpecSize);
		// Non-UNSPECIFIED modes become EXACTLY, so FrameLayout takes the computed size rather than
		// sizing to its child.
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(width, widthSpecMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, heightSpecMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY));
	}
}
