/*
 * Adds a clear method and an ImageView-style setter to BitmapFillView; clearing leaves the old
 * matrix in place.
 */
package app.adpage;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageBitmapView extends BitmapFillView
{
	public ImageBitmapView(Context context)
	{
		super(context);
	}

	public void clearBitmap()
	{
		bitmap = null;
		invalidate();
	}

	public void setImageBitmap(Bitmap bitmap)
	{
		setBitmap(bitmap);
	}
}
