/*
 * Centres a wrap-content inner frame with a white circle background inside this frame; subclasses
 * add their content to circle so it sits on that background.
 */
package app.beauty.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.elnenor.zaldeZo.R;

public class WhiteCircleFrame extends FrameLayout {
	protected FrameLayout circle;

	public WhiteCircleFrame(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		circle = new FrameLayout(context);
		circle.setBackgroundResource(R.drawable.beautify_white_circle_bg);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		circle.setLayoutParams(lp);
		addView(circle);
	}
}
