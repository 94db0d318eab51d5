/*
 * Draws one line of text centred in the view with a small filled dot to its left, both sharing any
 * shadow set through setShadow. setText does not redraw, so refresh must follow it.
 */
package cn.garmevio.camera3.ui.shutter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import app.camera.layout.ScreenScale;

public class ShutterTextView extends View
{
	private int viewWidth;
	private int viewHeight;
	private String text;

	private Paint textPaint = new Paint();
	private Paint dotPaint;

	public ShutterTextView(Context context)
	{
		super(context);
		textPaint.setAntiAlias(true);
		textPaint.setDither(true);

		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
		dotPaint.setDither(true);
		dotPaint.setColor(0xfffc3745);
	}

	public void setShadow(float dx, float dy, float radius, int color)
	{
		textPaint.setShadowLayer(radius, dx, dy, color);
		dotPaint.setShadowLayer(radius, dx, dy, color);
	}

	public void setTextSizeAndStyle(int unit, float textSize, boolean isBold)
	{
		textPaint.setTextSize(TypedValue.applyDimension(unit, textSize, getResources().getDisplayMetrics()));
		textPaint.setTypeface(isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
	}

	public void refresh()
	{
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Null or empty text draws nothing, dot included.
		if(null == text || text.equals(""))
		{
			return;
		}

		float textWidth = textPaint.measureText(text);
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		float top = metrics.top;
		float bottom = metrics.bottom;
		float LEFT = (viewWidth - textWidth) / 2;
		// Centres the font box vertically: with top −30, bottom 8 and height 100 the baseline is
		// 50 + 19 − 8 = 61, so the box spans 31 to 69 around 50.
		float BASELINE = viewHeight / 2f + (bottom - top) / 2f - bottom;
		
		canvas.save();
		canvas.drawText(text, LEFT, BASELINE, textPaint);
		canvas.restore();
		
		canvas.save();
		// The dot sits a scaled 13 left of where the text starts, centred vertically, with a
		// scaled radius of 5.
		canvas.drawCircle(LEFT - ScreenScale.scaleBy720(13), viewHeight / 2f, ScreenScale.scaleBy720(5), dotPaint);
		canvas.restore();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		// Cached for onDraw; both stay 0 until the first size change.
		viewWidth = w;
		viewHeight = h;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public void setTextColor(int color)
	{
		textPaint.setColor(color);
	}
}
