/*
 * Draws a vertically stretchable background from three bitmaps: the top at full size, the bottom
 * pinned to the lower padded edge, and the body scaled to fill the gap. Width is set by the body
 * bitmap.
 */
package cn.garmevio.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class LoginDialogBackground extends View
{
	private Bitmap topBitmap = null;
	private Bitmap bottomBitmap = null;
	private Bitmap bodyBitmap = null;

	public LoginDialogBackground(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initBitmaps(context);
	}

	/**
	 * This does nothing here. onDraw and onMeasure read all three bitmaps, so they must be
	 * non-null before measuring.
	 */
	protected void initBitmaps(Context context)
	{
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int bottom = getPaddingBottom();
		int availHeight = getHeight() - top - bottom;

		//top
		canvas.drawBitmap(topBitmap, left, top, null);
		//bottom
		canvas.drawBitmap(bottomBitmap, left, top + availHeight - bottomBitmap.getHeight(), null);
		//body
		int bodyLeft = left;
		int bodyTop = top + topBitmap.getHeight();
		int bodyRight = left + bodyBitmap.getWidth();
		// With height 500, padding 10 and 10, a top bitmap of 40 and a bottom of 30, availHeight
		// is 480, the bottom is drawn at 460, and the body stretches from 50 to 460.
		int bodyBottom = top + availHeight - bottomBitmap.getHeight();
		canvas.drawBitmap(bodyBitmap, new Rect(0, 0, bodyBitmap.getWidth(), bodyBitmap.getHeight()), new Rect(bodyLeft, bodyTop, bodyRight, bodyBottom), null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Takes the spec size whatever the mode, so the view fills the height it is offered.
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(getPaddingLeft() + bodyBitmap.getWidth() + getPaddingRight(), parentHeight);
	}
}
