/*
 * A view that draws one bitmap scaled to cover its whole area, keeping its proportions and
 * centering it so any overflow is cut equally from both sides. The matrix is rebuilt when the size
 * changes and when a new bitmap is set; onDraw only applies it.
 */
package app.adpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import cn.garmevio.tianutils.SimpleHorizontalListView;

public class BitmapFillView extends View
{
	protected Matrix matrix = new Matrix();
	protected Bitmap bitmap;
	protected Paint paint = new Paint();

	public BitmapFillView(Context context)
	{
		super(context);
	}

	// Scales the bitmap to cover the whole view and centers it
	private void updateMatrix()
	{
		// Skipped until layout gives the view a size; onSizeChanged rebuilds the matrix once it
		// has one.
		if(bitmap != null && getWidth() != 0 && getHeight() != 0)
		{
			float srcWidth = getWidth();
			float srcHeight = getHeight();
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();

			matrix.reset();
			// The larger ratio wins so that both sides are covered. A 1080x1920 view with a
			// 1000x1000 bitmap gives scale 1.92, a 1920x1920 image and an x offset of -420.
			float scale = Math.max(srcWidth / bitmapWidth, srcHeight / bitmapHeight);
			matrix.postScale(scale, scale);
			matrix.postTranslate((srcWidth - bitmapWidth * scale) / 2.f, (srcHeight - bitmapHeight * scale) / 2.f);

			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// A recycled bitmap is skipped instead of drawn.
		if(bitmap != null && !bitmap.isRecycled())
		{
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		widthMeasureSpec = SimpleHorizontalListView.resolveMeasureSpec(0, widthMeasureSpec);
		heightMeasureSpec = SimpleHorizontalListView.resolveMeasureSpec(0, heightMeasureSpec);

		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		updateMatrix();
	}

	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;

		updateMatrix();
		invalidate();
	}
}
