/*
 * Draws a button as a rounded frame around a centered text label. The frame's own background shows
 * through its padding and forms the border; the label's background forms the fill. Each background
 * is a pair of rounded GradientDrawables combined by CommonUtils.createPressedDrawable, and the
 * text color list is built from a normal and a pressed color. Colors and radius are kept in fields
 * so setRadius can rebuild both backgrounds.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util2.CommonUtils;

public class LineEdgingButton extends FrameLayout
{
	/**
	 * Read each time a background is rebuilt; it stays 0, giving square corners, until setRadius
	 * is called.
	 */
	private float cornerRadius;
	
	private TextView label;
	private int lineWidth;  //button边框宽度
	private int borderStartColor;
	private int borderEndColor;
	private int fillStartColor;
	private int fillEndColor;
	

	public LineEdgingButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initLabel(context);
	}
	
	public LineEdgingButton(Context context)
	{
		super(context);
		initLabel(context);
	}
	
	
	/**
	 * Builds a new solid rounded rectangle on each call, so the two states never share one
	 * instance.
	 */
	private GradientDrawable makeRoundedDrawable(int color, float radius)
	{
		GradientDrawable drawable1 = new GradientDrawable();
		drawable1.setCornerRadius(radius);
		drawable1.setColor(color);
		
		return drawable1; 
	}
	
	private void initLabel(Context context)
	{
		LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		flp.gravity = Gravity.CENTER;
		this.label = new TextView(context);
		this.label.setGravity(Gravity.CENTER);
		this.addView(this.label, flp);
	}

	//===============================接口函数=======================================	
	public void setFillColors(int startColor, int endColor)
	{
		this.fillStartColor = startColor;
		this.fillEndColor = endColor;
		
		GradientDrawable drawable1 = makeRoundedDrawable(this.fillStartColor, this.cornerRadius);
		GradientDrawable drawable2 = makeRoundedDrawable(this.fillEndColor, this.cornerRadius);
		// Replaces the label background, so the fill covers only the area inside the frame's
		// padding.
		this.label.setBackgroundDrawable(CommonUtils.createPressedDrawable(this.getContext(), drawable1, drawable2));
	}
	
	public void setTextColors(int normalColor, int pressedColor)  //设置文字样式颜色
	{
		this.label.setTextColor(CommonUtils.createColorStateList(normalColor, pressedColor, android.R.attr.state_pressed));
	}
	
	public CharSequence getText()  //获取文本
	{
		return this.label.getText();
	}
	
	/**
	 * Same as setFillColors with one color for both states.
	 */
	public void setInsideColor(int Color)  //设置按钮中间填充颜色
	{
		this.fillStartColor = Color;
		this.fillEndColor = Color;
		
		GradientDrawable drawable1 = makeRoundedDrawable(Color, this.cornerRadius);
		GradientDrawable drawable2 = makeRoundedDrawable(Color, this.cornerRadius);
		this.label.setBackgroundDrawable(CommonUtils.createPressedDrawable(this.getContext(), drawable1, drawable2));
	}
	
	/**
	 * The border width is padding on all four sides, and the label fills what is left, so the
	 * frame background shows as a ring of this width. E.g. width 2 on a 100×40 button leaves a
	 * 96×36 label.
	 */
	public void setLineWitdth(int width)  //设置边框粗细
	{
		this.lineWidth = width;
		setPadding(this.lineWidth, this.lineWidth, this.lineWidth, this.lineWidth);
	}	
	
	public void setLineColors(int startColor, int endColor)  //设置边框颜色
	{
		this.borderStartColor = startColor;
		this.borderEndColor = endColor;
		
		GradientDrawable drawable1 = makeRoundedDrawable(this.borderStartColor, this.cornerRadius);
		GradientDrawable drawable2 = makeRoundedDrawable(this.borderEndColor, this.cornerRadius);
		// Sets the frame's own background, which shows only in the padding set by setLineWitdth.
		this.setBackgroundDrawable(CommonUtils.createPressedDrawable(this.getContext(), drawable1, drawable2));
	}
	
	public void setRadius(float radius)  //设置边框弯曲度
	{
		// Rebuilds the frame's border background with the colors given to setLineColors (0,
		// transparent, until then) and the fill with the fill colors, both at the new radius.
		this.cornerRadius = radius;
		
		GradientDrawable drawable1 = makeRoundedDrawable(this.borderStartColor, this.cornerRadius);
		GradientDrawable drawable2 = makeRoundedDrawable(this.borderEndColor, this.cornerRadius);
		this.setBackgroundDrawable(CommonUtils.createPressedDrawable(this.getContext(), drawable1, drawable2));
		
		drawable1 = makeRoundedDrawable(this.fillStartColor, this.cornerRadius);
		drawable2 = makeRoundedDrawable(this.fillEndColor, this.cornerRadius);
		this.label.setBackgroundDrawable(CommonUtils.createPressedDrawable(this.getContext(), drawable1, drawable2));
	}

	public void setText(String text)  //添加文字
	{
		this.label.setText(text);
		this.label.invalidate();
	}
	
	public void setTextGravity(int gravity)
	{
		this.label.setGravity(gravity);
		this.label.invalidate();
	}
	
	public void setTextLeftRightPadding(int padding)
	{
		// Vertical padding is reset to 0.
		this.label.setPadding(padding, 0, padding, 0);
	}
	
	public void setTextSize(float textSize)
	{
		// The size is taken in dp, not sp, so it does not follow the user's font scale.
		this.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
	}
}
