package cn.garmevio.photopicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The album's photo viewer: setImage loads the photo of a path off the main thread (loadBitmap,
 * at most maxSize on a side) and draws it fitted to the view. Subclasses say how a path decodes.
 */
public class ImageViewer extends View
{
	public interface ImageInfo
	{
		String getPath();
	}

	/** One load: the photo asked for, the file read and the size of the bitmap got. */
	public static class LoadTask
	{
		public ImageInfo info;
		public String filePath;
		public int width;
		public int height;

		public LoadTask(ImageInfo info)
		{
			this.info = info;
		}
	}

	protected int viewWidth;
	protected int viewHeight;
	protected int maxSize = 2048;
	protected Bitmap bitmap;
	protected final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public ImageViewer(Context context)
	{
		super(context);
	}

	public ImageViewer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * The bitmap of a file, decoded within that share of the heap: sampled down by powers of two
	 * until its longer side is at most maxSize and at most the side of a square ARGB_8888 bitmap
	 * that fills that share.
	 */
	public Bitmap decodeBitmap(String file, float percent)
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, opt);
		int size = Math.max(1, Math.min(maxSize, (int)Math.sqrt(Runtime.getRuntime().maxMemory() * percent / 4)));
		opt.inSampleSize = 1;
		while(Math.max(opt.outWidth, opt.outHeight) > size * opt.inSampleSize) opt.inSampleSize *= 2;
		opt.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file, opt);
	}

	protected Bitmap loadBitmap(LoadTask task)
	{
		String path = task.info.getPath();
		return path != null ? decodeBitmap(path, 0.1f) : null;
	}

	public void setImage(final String path)
	{
		final LoadTask task = new LoadTask(new ImageInfo()
		{
			@Override
			public String getPath()
			{
				return path;
			}
		});
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final Bitmap bmp = loadBitmap(task);
				post(new Runnable()
				{
					@Override
					public void run()
					{
						bitmap = bmp;
						invalidate();
					}
				});
			}
		}).start();
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		viewWidth = w;
		viewHeight = h;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(bitmap == null || viewWidth == 0 || viewHeight == 0) return;
		float scale = Math.min(viewWidth / (float)bitmap.getWidth(), viewHeight / (float)bitmap.getHeight());
		Matrix m = new Matrix();
		m.postScale(scale, scale);
		m.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2f, (viewHeight - bitmap.getHeight() * scale) / 2f);
		canvas.drawBitmap(bitmap, m, paint);
	}
}
