/*
 * A text view for countdown digits that shows itself when given non-blank text and hides itself
 * otherwise. It can also turn towards a target angle with a short animation. rotateTo normalises
 * the requested angle and starts a chain of rotations. If the target changes while an animation
 * runs, the end listener starts another pass from the updated previous angle. Each pass runs until
 * the displayed angle matches the latest target.
 */
package cn.garmevio.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;

public class CountDownView extends AppCompatTextView {

	/**
	 * When true, setText controls visibility. The constructor sets it to true.
	 */
	private boolean useTextControlVisible;
	private int currentAngle;
	private int targetAngle;
	private boolean animating = false;
	private int previousAngle;

	public CountDownView(Context context) {
		super(context);
		setMinimumWidth(ScreenUtils.scale(40));
		setMinimumHeight(ScreenUtils.scale(40));
		setGravity(Gravity.CENTER);
		setTextColor(0xffffffff);
		setUseTextControlVisible(true);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 44);
		setBackgroundResource(R.drawable.camera_count_down_bg);
	}

	private void animateRotation() {

		// Records the target this pass aims for. onAnimationEnd compares this value with
		// targetAngle to detect a target that changed during the run.
		currentAngle = targetAngle;
		int start = previousAngle;
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float factor = (float) animation.getAnimatedValue();
				// Interpolates linearly between the start angle and the pass target. For example,
				// start 270, target 360 and factor 0.5 give 315.
				int angle = (int) (start + (currentAngle - start) * factor);
				setRotation(angle);

			}
		});
		valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// If rotateTo changed the target mid-run, chain another pass. Otherwise clear
				// animating so the next rotateTo starts a new chain.
				if (currentAngle != targetAngle) {
					animateRotation();
				} else {
					animating = false;
				}

			}
		});
		valueAnimator.start();
	}

	public void rotateTo(int angle) {
		if (targetAngle != angle) {
			// The modulo maps a previous target of 360 back to 0, so the wrap-around checks below
			// work.
			previousAngle = targetAngle % 360;
			// Adding 360 maps -90 to 270 and leaves 90 at 90. Inputs below -360 stay negative,
			// because Java's % keeps the sign of the dividend.
			targetAngle = (angle + 360) % 360;
			// Without this, turning from 270 to 0 would sweep 270 degrees backwards instead of 90
			// degrees forwards.
			if (previousAngle == 270 && targetAngle == 0) {//270到0 只要动画到360
				targetAngle = 360;
			}
			if (previousAngle == 0 && targetAngle == 270) {//0到270 从360开始动画
				previousAngle = 360;
			}

			// While a pass is running, only the fields are updated, and the end listener picks
			// them up.
			if (!animating) {
				animating = true;
				animateRotation();
			}
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		if (useTextControlVisible) {
			// Whitespace-only text counts as empty and hides the view with GONE.
			if (text != null && !text.toString().trim().isEmpty()) {
				if (getVisibility() != View.VISIBLE) {
					setVisibility(View.VISIBLE);
				}
			} else {
				setVisibility(View.GONE);
			}
		}
	}

	public void setUseTextControlVisible(boolean useTextControlVisible) {
		this.useTextControlVisible = useTextControlVisible;
	}


}
