package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A texture view that, once resize gives it the video's size, measures itself to that aspect
 * ratio inside the room its parent gives, so the video shows undistorted.
 */
public class ResizableTextureView extends TextureView
{
	private int contentWidth;
	private int contentHeight;

	public ResizableTextureView(Context context)
	{
		super(context);
	}

	public ResizableTextureView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void resize(int width, int height)
	{
		contentWidth = width;
		contentHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int[] size = fit(contentWidth, contentHeight, widthMeasureSpec, heightMeasureSpec);
		if(size == null) super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		else setMeasuredDimension(size[0], size[1]);
	}

	/** The largest size of the content's ratio within the specs, or null without a content size. */
	static int[] fit(int contentWidth, int contentHeight, int widthMeasureSpec, int heightMeasureSpec)
	{
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
		if(contentWidth <= 0 || contentHeight <= 0 || maxWidth <= 0) return null;
		if(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || maxHeight <= 0)
		{
			return new int[]{maxWidth, (int)((long)maxWidth * contentHeight / contentWidth)};
		}
		if((long)maxWidth * contentHeight > (long)maxHeight * contentWidth)
		{
			return new int[]{(int)((long)maxHeight * contentWidth / contentHeight), maxHeight};
		}
		return new int[]{maxWidth, (int)((long)maxWidth * contentHeight / contentWidth)};
	}
}
