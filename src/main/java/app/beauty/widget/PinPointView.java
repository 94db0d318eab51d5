/*
 * Shows a fixed icon, centred at its natural size, inside the white circle that the parent frame
 * builds.
 */
package app.beauty.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import com.elnenor.zaldeZo.R;

public class PinPointView extends WhiteCircleFrame {
	private ImageView pinPoint;

	public PinPointView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		pinPoint = new ImageView(context);
		pinPoint.setScaleType(ImageView.ScaleType.CENTER_CROP);
		pinPoint.setImageResource(R.drawable.beautify_makeup_multiface_icon);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		pinPoint.setLayoutParams(lp);
		// circle already exists here, because the WhiteCircleFrame constructor runs before this
		// constructor calls initView.
		circle.addView(pinPoint);
	}

	public ImageView getPinPointImage() {
		return pinPoint;
	}
}
