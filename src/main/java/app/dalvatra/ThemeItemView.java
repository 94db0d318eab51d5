/*
 * Builds one theme row in code. A centred card holds a full-size preview image on a rounded white
 * background and, along its bottom edge, a strip with the title on the left, an arrow on the right
 * and a lock icon just left of the arrow. The card uses the same size rules as ThemeAdapter's
 * items, so decoded previews match. setItemInfo fills in the title and lock visibility,
 * setThemeBmp sets the preview, and refreshLock re-tints the lock when the shared tint colour has
 * changed since the last tint.
 */
package app.dalvatra;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import app.common.DrawableUtils;
import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;

public class ThemeItemView extends FrameLayout
{
	public ThemeItemView(Context context)
	{
		super(context);
		// Records the colour that buildLayout is about to tint the lock with, so refreshLock can
		// tell when it has changed.
		themeLockState = BitmapTintUtils.getDefaultColor();
		buildLayout();
	}

	private void buildLayout()
	{
		int padding = 0;
		int containerWidth = ScreenUtils.screenWidth - ScreenUtils.scale(40);
		int containerHeight = (int)((float)(containerWidth * 271) / 678F);
		// This reduces to width * 62 / 678; a width of 1000 gives a strip 91 pixels tall for the
		// arrow.
		int tailHeight = (int)((float)containerWidth * 251F / 678F * 62F / 251F);
		if(ScreenUtils.screenHeight < 856)
		{
			containerWidth = (int)((float)ScreenUtils.screenWidth * 0.94166666F);
			containerHeight = (int)((float)(containerWidth * 271) / 678F);
			tailHeight = (int)((float)containerWidth * 251F / 678F * 62F / 251F);
		}
		container = new FrameLayout(getContext());
		// The bottom padding comes out of the fixed card height, so the image and the tail strip
		// end above a blank band that separates stacked rows.
		container.setPadding(0, 0, 0, ScreenUtils.scale(20));
		android.widget.FrameLayout.LayoutParams fl = new android.widget.FrameLayout.LayoutParams(containerWidth, containerHeight);
		fl.gravity = Gravity.CENTER;
		container.setLayoutParams(fl);
		addView(container);
		themeImage = new ImageView(getContext());
		themeImage.setBackgroundDrawable(DrawableUtils.createRoundedDrawable(0xffffffff, ScreenUtils.scale(10)));
		// FIT_XY stretches the bitmap to the image bounds exactly and ignores its own aspect
		// ratio.
		themeImage.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
		fl = new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		fl.gravity = Gravity.CENTER;
		container.addView(themeImage, fl);
		FrameLayout tailLayout = new FrameLayout(getContext());
		fl = new android.widget.FrameLayout.LayoutParams(containerWidth, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.BOTTOM;
		tailLayout.setLayoutParams(fl);
		container.addView(tailLayout);
		titleText = new TextView(getContext());
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F);
		titleText.setTextColor(0xc7000000);
		fl = new android.widget.FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		fl.setMargins(ScreenUtils.scale(20), padding, padding, padding);
		tailLayout.addView(titleText, fl);
		moreImage = new ImageView(getContext());
		moreImage.setScaleType(android.widget.ImageView.ScaleType.CENTER);
		moreImage.setImageResource(R.drawable.new_material4_arrow_btn);
		fl = new android.widget.FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, tailHeight);
		fl.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		fl.setMargins(padding, padding, ScreenUtils.scale(20), padding);
		tailLayout.addView(moreImage, fl);
		lockImage = new ImageView(getContext());
		lockImage.setImageResource(R.drawable.new_materia4l_theme_lock);
		lockImage.setVisibility(View.GONE);
		fl = new android.widget.FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		// The arrow sits scale(20) from the right edge, so the extra scale(30) places the lock to
		// the arrow's left instead of on top of it.
		fl.rightMargin = ScreenUtils.scale(30) + ScreenUtils.scale(20);
		tailLayout.addView(lockImage, fl);
		BitmapTintUtils.tintImageView(getContext(), lockImage);
	}

	public void refreshLock()
	{
		if(lockImage != null)
		{
			int c = BitmapTintUtils.getDefaultColor();
			// The lock is re-tinted only when the default colour differs from the stored one,
			// which avoids tinting again on every getView.
			if(c != themeLockState)
			{
				BitmapTintUtils.tintImageView(getContext(), lockImage);
				c = BitmapTintUtils.getDefaultColor();
				themeLockState = c;
			}
		}
	}

	public void setItemInfo(ThemeSelection info)
	{
		if(info != null)
		{
			itemInfo = info;
			titleText.setText(info.name);
			// The lock is visible exactly when the selection's loaded flag is true.
			if(info.loaded)
				lockImage.setVisibility(ImageView.VISIBLE);
			else
				lockImage.setVisibility(ImageView.GONE);
		}
	}

	public void setThemeBmp(Bitmap bmp)
	{
		themeImage.setImageBitmap(bmp);
	}

	private FrameLayout container;
	private ImageView themeImage;
	private TextView titleText;
	private ImageView moreImage;
	private ImageView lockImage;
	private ThemeSelection itemInfo;
	private int themeLockState;
}
