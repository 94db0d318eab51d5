/*
 * A horizontal scroll container that holds a single FastItemList as its content. It passes each
 * scroll offset and size change to the list through setViewport, so the list draws only the
 * visible cells. Centring on the selected item is deferred: postCenter queues a runnable, and if
 * layout has not happened by then, the next changed layout does the centring. Touch events go to
 * an optional listener before normal scroll handling.
 */
package cn.garmevio.tsv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

/**
 * 平行滚动列表容器类
 * <p>
 * 它的内容视图被设置为一个 FastItemList，平行滚动条被隐藏。
 * </p>
 */
public class FastHSV extends HorizontalScrollView
{
	public FastItemList content;

	protected View.OnTouchListener touchListener;
	protected boolean laidOut = false;
	/**
	 * scrollQueued and pendingCenter let the posted runnable and onLayout agree that only one of
	 * them centres.
	 */
	protected boolean scrollQueued = false;
	protected boolean pendingCenter = false;

	/**
	 * The listener only observes: its return value is ignored and the scroll view still handles
	 * every event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if(touchListener != null)
		{
			touchListener.onTouch(this, ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public FastHSV(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		hideScrollBar();
	}

	public FastHSV(Context context)
	{
		super(context);
		hideScrollBar();
	}

    /**
     * 释放资源
     * <p>
     * 释放内容列表的资源，所有 Bitmap 均被回收。
     * </p>
     */
	public void release()
	{
		// reset on the list recycles its bitmaps; setContent calls this first, so the old list is
		// cleaned up when it is replaced.
		if(content != null)
		{
			removeView(content);
			content.reset();
			content = null;
		}
		touchListener = null;
	}

	protected void hideScrollBar()
	{
		setHorizontalScrollBarEnabled(false);
	}

	protected void centerOnSelected(boolean animated)
	{
		if(content != null)
		{
			int index = content.getSelectedIndex();
			if(index >= 0)
			{
				// Same per-item stride as FastHSVCore's spacing.
				int itemWidth = content.itemWidth + content.itemMargin + content.itemPadding;
				int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
				// Scrolls so the item sits in the middle: stride 100, index 5, width 300 gives 500
				// - 100 = 400, and item centre 550 matches viewport centre 550.
				// HorizontalScrollView clamps scrollTo to its range, so values at either end are
				// limited.
				int left = itemWidth * index - (contentWidth - itemWidth) / 2;
				if(animated)
				{
					smoothScrollTo(left, 0);
				}
				else
				{
					scrollTo(left, 0);
				}
			}
			else
			{
				// With no selection, returns to the start.
				scrollTo(0, 0);
			}
		}
	}

	/**
	 * If layout has not happened when the runnable runs, pendingCenter stays true and onLayout
	 * centres instead, without animation.
	 */
	public void postCenter(final boolean animated)
	{
		pendingCenter = true;
		scrollQueued = true;
		post(new Runnable() {
			public void run() {
				scrollQueued = false;
				if(laidOut)
				{
					pendingCenter = false;
					centerOnSelected(animated);
				}
			}
		});
	}

	@Deprecated
	public void scrollToCenter(int index, boolean animated)
	{
		postCenter(animated);
	}

	public void setContent(FastItemList list)
	{
		release();
		content = list;
		// WRAP_CONTENT lets the list's own measured width, spacing × count, set the scroll range.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		content.setLayoutParams(params);
		addView(content);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if(changed)
		{
			laidOut = true;
			// Skipped while a posted runnable is still waiting, since that runnable will centre
			// itself.
			if(pendingCenter && !scrollQueued)
			{
				pendingCenter = false;
				centerOnSelected(false);
			}
		}
	}

	@Override
	protected void onScrollChanged(int newX, int newY, int oldX, int oldY)
	{
		if(content != null)
		{
			// setViewport also invalidates the list, so newly visible items get drawn.
			content.setViewport(getWidth(), newX);
		}
		super.onScrollChanged(newX, newY, oldX, oldY);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		if(content != null)
		{
			// Keeps the list's viewport width in step with this view's new width.
			content.setViewport(w, getScrollX());
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
