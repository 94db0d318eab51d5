/*
 * An AppBarLayout whose touch handling can be switched off through setScrollable. When scrollable
 * is false, the dispatch, intercept and touch methods all return true, so this view consumes every
 * touch and neither its children nor the default scrolling see it. When scrollable is true, each
 * method defers to AppBarLayout.
 */
package com.velrivex.common.minepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.material.appbar.AppBarLayout;

//支持禁止滚动的AppBarLayout
public class CustomAppBarLayout extends AppBarLayout {
	private boolean scrollable = true;
	
	public CustomAppBarLayout( Context context,  AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (scrollable)
			return super.dispatchTouchEvent(ev);
		else return true;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (scrollable)
			return super.onInterceptTouchEvent(ev);
		else return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scrollable)
				return super.onTouchEvent(event);
			 else return true;
	}
	
	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}
}
