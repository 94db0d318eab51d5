/*
 * Horizontal pill with an icon and a label that switch between an unsaved and a saved state.
 * initViews builds both children once. setSaved swaps the text, colors and icon, adds the rounded
 * white background on its first call and requests layout, because onMeasure picks the width from
 * the saved flag.
 */
package shape;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.zaldeZo.R;

import app.camera.layout.ScreenScale;
import app.evtaren.util.BitmapTintUtils;
import drawables.RoundRectDrawable;

public class SaveStatusView extends LinearLayout
{
	public ImageView icon;
	public TextView label;
	public Drawable background;
	/**
	 * Writing this field directly changes only the width at the next measure, not the label or
	 * icon; setSaved keeps all three in step.
	 */
	public boolean saved = false;
	public SaveStatusView(@NonNull Context context)
	{
		super(context);
		initViews();
	}

	/**
	 * Created on the first setSaved call, so the view has no background before then; later calls
	 * reuse the same drawable.
	 */
	private void ensureBackground() {
		if (background == null) {
			RoundRectDrawable drawable = new RoundRectDrawable();
			// 圆角
			drawable.setCornerRadius(ScreenScale.scaleBy720(28), ScreenScale.scaleBy720(28));
			drawable.setColor(BitmapTintUtils.withAlpha(Color.WHITE, 0.96f));
			background = drawable;
			setBackground(background);
		}
	}

	private void initViews()
	{
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		icon = new ImageView(getContext());
		icon.setImageResource(R.drawable.ic_shape_unsaved_icon);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		lp.rightMargin = ScreenScale.scaleBy720(2);
		addView(icon, lp);

		label = new TextView(getContext());
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		label.setTextColor(0xFF333333);
		label.setText(R.string.beauty_selector_view_shape_unsaved_params);
		label.setGravity(Gravity.CENTER);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		lp.leftMargin = ScreenScale.scaleBy720(1);
		addView(label, lp);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);

		int mode = MeasureSpec.getMode(widthMeasureSpec);
		// Only an EXACTLY width is kept. Otherwise the width is fixed at 150 when saved or 125
		// when unsaved on the 720-based scale, so an AT_MOST spec of 400 still yields the scaled
		// 125 before saving. The height is always the spec size.
		if(mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST)
		{
			w = saved ? ScreenScale.scaleBy720(150) : ScreenScale.scaleBy720(125);
		}
		setMeasuredDimension(w, h);
	}
	public void setSaved(boolean flag)
	{
		this.saved = flag;
		label.setText(flag ? R.string.beauty_selector_view_shape_saved_params : R.string.beauty_selector_view_shape_unsaved_params);
		label.setTextColor(flag ? BitmapTintUtils.getDefaultColor() : 0xFF333333);
		if(flag)
		{
			// SRC_IN recolors the saved icon's shape in the default color; the unsaved state
			// clears the filter so the drawable shows its own colors.
			icon.setColorFilter(BitmapTintUtils.getDefaultColor(), PorterDuff.Mode.SRC_IN);
		}
		else
		{
			icon.clearColorFilter();
		}
		icon.setImageResource(flag ? R.drawable.ic_shape_saved_icon : R.drawable.ic_shape_unsaved_icon);
		ensureBackground();
		requestLayout();
	}
}
