/*
 * WebView subclass that can cap its measured height and reports each scroll change to an optional
 * ScrollListener. It also keeps canScrollDown, which tracks whether the view sits at the bottom of
 * its content.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 支持高度自定义
 *
 * @usage setMaxHeight 设置最大高度
 */
public class CustomWebview extends WebView
{
	/**
	 * Starts as WRAP_CONTENT, which is negative, so onMeasure applies no cap until setMaxHeight
	 * gives a positive value.
	 */
	private int maxHeight = LayoutParams.WRAP_CONTENT;
	private ScrollListener scrollListener;
	private float touchStartX = 0;
	private float touchStartY = 0;
	private boolean canScrollDown = true;

	public CustomWebview(Context context)
	{
		super(context);
		initView(context);
	}

	public CustomWebview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context)
	{
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The cap applies after the normal measure. For example, with maxHeight 600 and a measured
		// height of 900 the view becomes 600, while a measured height of 400 stays 400.
		if (maxHeight > 0 && getMeasuredHeight() > maxHeight)
			setMeasuredDimension(getMeasuredWidth(), maxHeight);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);

		if (scrollListener != null)
			scrollListener.onScroll(l, t, oldl, oldt);

		// Content height times scale gives the content's pixel height. For example, 1000 × 1.5 =
		// 1500; with a view height of 500 and t = 1000 the difference is 0, so the view is at the
		// bottom and canScrollDown becomes false. Any other difference sets it back to true.
		float currentContentHeight = getContentHeight() * getScale();
		float distancePassedDown = t + getHeight();
		float diff = currentContentHeight - distancePassedDown;

		if (diff == 0)
		{
			//滑动到了底部
			canScrollDown = false;
		}
		else if (diff != 0 || t <= 0)
		{
			canScrollDown = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}

	public void setCustomOnScrollListener(ScrollListener scrollListener)
	{
		this.scrollListener = scrollListener;
	}

	public void setCustomTouchListener(TouchListener touchListener)
	{
	}

	public void setMaxHeight(int height)
	{
		maxHeight = height;
	}

	public interface ScrollListener
	{
		void onScroll(int x, int y, int oldx, int oldy);
	}

	public interface TouchListener
	{
	}
}
