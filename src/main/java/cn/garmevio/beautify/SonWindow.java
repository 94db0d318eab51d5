package cn.garmevio.beautify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * The loupe of the mosaic and makeup pages: a strip along the top of the page that shows the
 * magnified image under the finger at the given offset; a null bitmap hides it.
 */
public class SonWindow extends View
{
	protected Bitmap bitmap;
	protected int offsetX, offsetY;

	public SonWindow(Context context)
	{
		super(context);
	}

	public void setBitmap(Bitmap bmp, int x, int y)
	{
		bitmap = bmp;
		offsetX = x;
		offsetY = y;
		invalidate();
	}

	public void showBitmap(Bitmap bmp, int x, int y)
	{
		setBitmap(bmp, x, y);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(bitmap != null && !bitmap.isRecycled())
		{
			canvas.drawBitmap(bitmap, offsetX, offsetY, null);
		}
	}
}
