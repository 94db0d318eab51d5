/*
 * A CoordinatorLayout whose touch handling can be switched off through setScrollable. When
 * scrollable is false, the dispatch, intercept and touch methods all return true, so every touch
 * stops here and no child sees it. When scrollable is true, each method behaves like the parent
 * class.
 */
package com.velrivex.common.minepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class CustomCoordinatorLayout extends CoordinatorLayout {
	private boolean scrollable = true;
	
	public CustomCoordinatorLayout( Context context,  AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (scrollable) return super.dispatchTouchEvent(ev);
		else return true;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (scrollable) return super.onInterceptTouchEvent(ev);
		else return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scrollable) return super.onTouchEvent(event);
		else return true;
	}
	
	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}
}
