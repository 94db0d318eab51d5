/*
 * Draws one bullet line, a dot drawable followed by wrapped text. onMeasure builds a StaticLayout
 * from the text given to setUpText and sizes the view to it, and onDraw paints the dot and that
 * layout. setUpText must therefore run before the first measure pass.
 */
package app.update;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;

public class UpdateItemView extends View
{
	private TextPaint textPaint;
	private Drawable dotDrawable;
	private StaticLayout textLayout;
	private String text;

	/**
	 * The cast truncates: 14 dp at density 1.5 gives 21 px.
	 */
	private int dpToPx(float dp)
	{
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public UpdateItemView(Context context)
	{
		super(context);
		initResources();
	}

	private void initResources()
	{
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(dpToPx(14));
		textPaint.setColor(0xff666666);
		dotDrawable = getResources().getDrawable(R.drawable.web_update_version_blackdot);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Centres the dot on the first text line: a line bottom of 40 and a dot height of 12 give
		// a top of 14.
		int t = (textLayout.getLineBottom(0) - dotDrawable.getIntrinsicHeight()) / 2;
		dotDrawable.setBounds(getPaddingLeft(), t, getPaddingLeft() + dotDrawable.getIntrinsicWidth(), t + dotDrawable.getIntrinsicHeight());
		dotDrawable.draw(canvas);
		canvas.save();
		// The same padding, dot width and 10-unit gap are subtracted from the width in onMeasure,
		// so change both together.
		canvas.translate(getPaddingLeft() + dotDrawable.getIntrinsicWidth() + ScreenUtils.scale(10), 0);
		textLayout.draw(canvas);
		canvas.restore();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int textAreaWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - dotDrawable.getIntrinsicWidth() - ScreenUtils.scale(10);
		// Rebuilt on every measure pass with normal line spacing and no extra spacing.
		textLayout = new StaticLayout(text, textPaint, textAreaWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		// Height comes only from the wrapped text; heightMeasureSpec and vertical padding are
		// ignored.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), textLayout.getHeight());
	}

	public void setUpText(String text)
	{
		this.text = text;
	}
}
