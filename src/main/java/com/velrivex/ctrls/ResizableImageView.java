package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that, once resize gives it a content size, measures itself to that aspect ratio
 * inside the room its parent gives (a video's first frame over the video).
 */
public class ResizableImageView extends AppCompatImageView
{
	private int contentWidth;
	private int contentHeight;

	public ResizableImageView(Context context)
	{
		super(context);
	}

	public ResizableImageView(Context context, AttributeSet attrs)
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
		int[] size = ResizableTextureView.fit(contentWidth, contentHeight, widthMeasureSpec, heightMeasureSpec);
		if(size == null) super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		else setMeasuredDimension(size[0], size[1]);
	}
}
