/*
 * ViewPager whose swipe paging can be switched off with setNotToScroll. While it is off, touch
 * events are neither intercepted nor handled, and setCurrentItem still changes pages from code.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SinglePageViewPager extends ViewPager {

	private boolean scrollDisabled = false;

	public SinglePageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false leaves the gesture to the child views instead of the pager.
		if (scrollDisabled) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollDisabled) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	/**
	 * 设置是否禁止滑动
	 * @param scrollDisabled 为 true 时不响应滑动
	 */
	public void setNotToScroll(boolean scrollDisabled) {
		this.scrollDisabled = scrollDisabled;

	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
}
