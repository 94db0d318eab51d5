/*
 * A frame layout that stacks a single-line, centered text label over an image, and builds both
 * child views in either constructor. Callers style it through setTextStyle, setImage,
 * setImageScaleType and setText, or change the children directly through the getters.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import account.AppInitializer;
import app.util2.CommonUtils;

public class ContinueView extends FrameLayout
{
	ImageView imageView;
	TextView textView;
	LayoutParams textParams;
	
	public ContinueView(Context context)
	{
		super(context);
		initViews(context);
	}
	
	public ContinueView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews(context);
	}
	
	private void initViews(Context context)
	{
		imageView = new ImageView(context);
		textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The image is added first, so the text added later draws over it; with no gravity set,
		// the image sits at the frame's default corner.
		addView(imageView, textParams);
		
		textView = new TextView(context);
		textView.setSingleLine();
		
		// A new params object is made for the text so that setting its centering gravity does not
		// change the params the image was added with.
		textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER;
		textView.setGravity(Gravity.CENTER);
		addView(textView, textParams);
	}
	
	public void setTextStyle(int textColor, int textSize)
	{
		// Passing -1 keeps the current size, so (color, -1) only recolors the label; any other
		// value is read as dp.
		if(textSize != -1)
		{
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		}
		textView.setTextColor(textColor);
	}
	
	public ImageView getImageView()
	{
		return imageView;
	}
	
	public TextView getTextView()
	{
		return textView;
	}
	
	public void setBackground(int resId)
	{
		setBackgroundResource(resId);
	}
	
	public void setImage(int imageRes)
	{
		imageView.setImageResource(imageRes);
		CommonUtils.applyPrimaryTintIfDefault(getContext(), imageView);
		// The primary tint is applied again when AppInitializer.appType is 4, after
		// applyPrimaryTintIfDefault has already run.
		if(AppInitializer.appType == 4)
		{
			CommonUtils.setImageTint(getContext(), imageView, CommonUtils.getPrimaryColor());
		}
	}
	
	public void setImageScaleType(ScaleType type)
	{
		imageView.setScaleType(type);
	}
	
	public void setText(String str)
	{
		textView.setText(str);
	}

}
