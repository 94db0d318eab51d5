package cn.garmevio.tsv100;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * Horizontal list core whose items have their own widths: the items lie end to end (each
 * getWidth plus getExtraWidth wide, its left edge in left), the view measures to their total
 * length and draws each item translated to its left edge. A press, its release and a tap (release
 * on the pressed item without moving past the touch slop) go to onItemPress, onItemRelease and
 * onItemClick with the item's index and the point relative to the item.
 */
public class FastHSVCore100 extends View
{
	public interface Callback
	{
	}

	public static abstract class BaseItem
	{
		public Object config;
		/** The item's left edge in the list. */
		public int left;

		public abstract int getWidth(FastHSVCore100 core);

		public int getExtraWidth(FastHSVCore100 core)
		{
			return 0;
		}

		/** x and y in list coordinates. */
		public boolean hitTest(FastHSVCore100 core, float x, float y)
		{
			return true;
		}

		/** Drawn with the canvas moved to the item's left edge. */
		public abstract void draw(FastHSVCore100 core, Canvas canvas, int itemIndex);
	}

	protected ArrayList<BaseItem> items = new ArrayList<>();
	protected Callback callback;
	protected int totalLength;
	public int selectedIndex = -1;

	protected int pressedIndex = -1;
	protected float downX;
	protected float downY;
	protected boolean tapCandidate;
	protected int touchSlop;

	public FastHSVCore100(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Lays the items end to end and measures the list again. */
	public void updateLength()
	{
		int x = 0;
		for(BaseItem item : items)
		{
			item.left = x;
			x += item.getWidth(this) + item.getExtraWidth(this);
		}
		totalLength = x;
		requestLayout();
	}

	/** The index of the item under the list point (x, y), or -1. */
	protected int itemIndexAt(float x, float y)
	{
		for(int i = 0; i < items.size(); i++)
		{
			BaseItem item = items.get(i);
			if(x >= item.left && x < item.left + item.getWidth(this) + item.getExtraWidth(this))
			{
				return item.hitTest(this, x, y) ? i : -1;
			}
		}
		return -1;
	}

	protected void onTouchDown(MotionEvent evt)
	{
		downX = evt.getX();
		downY = evt.getY();
		tapCandidate = true;
		pressedIndex = itemIndexAt(downX, downY);
		if(pressedIndex >= 0)
		{
			onItemPress(pressedIndex, downX - items.get(pressedIndex).left, downY);
		}
	}

	protected void onItemPress(int listIndex, float mouseX, float mouseY)
	{
	}

	protected void onItemRelease(int listIndex, float mouseX, float mouseY)
	{
	}

	protected void onItemClick(int listIndex, float mouseX, float mouseY)
	{
		selectedIndex = listIndex;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(totalLength, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		for(int i = 0; i < items.size(); i++)
		{
			canvas.save();
			canvas.translate(items.get(i).left, 0);
			items.get(i).draw(this, canvas, i);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				onTouchDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if(Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)
				{
					tapCandidate = false;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int index = pressedIndex;
				pressedIndex = -1;
				if(index >= 0)
				{
					float x = event.getX() - items.get(index).left;
					onItemRelease(index, x, event.getY());
					if(tapCandidate && event.getActionMasked() == MotionEvent.ACTION_UP && itemIndexAt(event.getX(), event.getY()) == index)
					{
						onItemClick(index, x, event.getY());
					}
				}
				break;
		}
		return true;
	}
}
