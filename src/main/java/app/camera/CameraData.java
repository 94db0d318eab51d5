/*
 * Holds one captured photo on its way to processing. It takes the JPEG or other encoded bytes plus
 * the rotation, orientation and size limits set through chained setters. prepare first runs
 * decodeAndScale, which decodes the bytes into decodedBitmap, shrinking it to fit the GL texture
 * limit, and works out the target size. prepare then picks a scale ratio for the requested aspect
 * and orientation. The setters must run before prepare, because decodeAndScale reads rotation and
 * maxSize and consumes imageBytes.
 */
package app.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.elnenor.gl.filter.base.GlUtil;

import app.util3.ScreenUtils;

import app.common.ParamValidator;

import makeup.CaptureOptions;

public class CameraData
{
	private int sourceWidth;
	private int sourceHeight;
	private int orientation;
	private int rotation;
	private int targetWidth;
	private int targetHeight;
	private float scaleRatio;
	private float portraitRatio;
	private float landscapeRatio;
	private boolean flipped;
	/**
	 * Fallback texture limit, used when GlUtil reports no positive size.
	 */
	private int maxTextureSize = 4096;
	private boolean fullScreen;
	private boolean adjusted;
	private byte[] imageBytes;
	/**
	 * Optional cap on the output's longer side; 0 or less means no cap.
	 */
	private int maxSize;
	private Bitmap decodedBitmap;
	private Bitmap thumbnailBitmap;
	private Bitmap cachedBitmap;
	private Bitmap outputBitmap;
	private int mode;
	private CaptureOptions callback;
	private boolean autoScale = true;

	/**
	 * Takes the device texture limit when GlUtil returns a positive value, and otherwise keeps
	 * 4096.
	 */
	public CameraData()
	{
		flipped = false;
		int maxSize = GlUtil.getMaxTextureSize();
		maxTextureSize = maxSize > 0 ? maxSize : maxTextureSize;
	}

	/**
	 * Does nothing when imageBytes is null or empty. On a failed decode it returns before the
	 * targets are set, so prepare sees a zero target size and skips its work.
	 */
	private void decodeAndScale()
	{
		if(imageBytes != null && imageBytes.length > 0)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// A bounds-only pass reads the source size without allocating pixels. It lets the
			// scale be chosen before the full decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
			options.inJustDecodeBounds = false;
			options.inMutable = true;
			sourceWidth = options.outWidth;
			sourceHeight = options.outHeight;

			if(maxTextureSize <= 0)
			{
				maxTextureSize = 4096;
			}

			float ratio = 1.f;
			int max = Math.max(sourceWidth, sourceHeight);
			if(max > maxTextureSize)
			{
				// Shrinks to the smaller of maxSize and the texture limit when maxSize is set.
				// Otherwise it shrinks to the texture limit alone.
				int maxOutSize = maxSize > 0 ? Math.min(maxSize, maxTextureSize) : maxTextureSize;
				ratio = (maxOutSize * 1.f / max);
				int w = (int) (sourceWidth * ratio);
				// Recomputes the ratio from the truncated width so the scaled width is a whole
				// pixel. Example: 3000x5000 with a 4096 limit gives 0.8192, then w = 2457, so the
				// ratio becomes 2457/3000 = 0.819.
				ratio = w * 1.f / sourceWidth;
			}

			if(ratio < 1.f)
			{
				Bitmap bitmap = null;
				try
				{
					bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				if(bitmap != null)
				{
					Matrix matrix = new Matrix();
					matrix.setScale(ratio, ratio);
					try
					{
						// Decodes at full size, then scales with filtering through the matrix. The
						// full-size bitmap is recycled once the copy exists.
						decodedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
						bitmap.recycle();
					}
					catch (Exception e)
					{
						e.printStackTrace();
						decodedBitmap = null;
						// A failed scale zeroes the source size so callers do not read stale
						// dimensions.
						sourceWidth = 0;
						sourceHeight = 0;
					}
				}
				else
				{
					decodedBitmap = null;
					sourceWidth = 0;
					sourceHeight = 0;
				}
			}
			else
			{
				try
				{
					decodedBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			if(decodedBitmap == null)
			{
				return;
			}
			int w = decodedBitmap.getWidth();
			int h = decodedBitmap.getHeight();
			sourceWidth = w;
			sourceHeight = h;
			int targetW = w;
			int targetH = h;
			// For 90 or 270 degree rotation, the sum-and-difference steps swap the target width
			// and height without a temporary. Example: w=3000, h=4000 gives 7000, then
			// targetH=3000 and targetW=4000.
			if(rotation % 180 != 0)
			{
				targetW = w + h;
				targetH = targetW - h;
				targetW = targetW - targetH;
			}

			// Fits the longer target side to maxSize and keeps the aspect. Example: 3000x4000 with
			// maxSize 2048 gives 1536x2048. With maxSize at 0 (unset) the targets keep the
			// decoded size.
			if(maxSize > 0 && (w > maxSize || h > maxSize))
			{
				ratio = (1.f * targetH / targetW);
				if(targetW < targetH)
				{
					targetH = maxSize;
					targetW = Math.round(targetH / ratio);
				}
				else
				{
					targetW = maxSize;
					targetH = Math.round(targetW * ratio);
				}
			}

			targetWidth = targetW;
			targetHeight = targetH;
			// Drops the encoded bytes after a successful decode, so a second call does nothing
			// until new bytes are set.
			imageBytes = null;
		}
	}

	public CameraData setOrientation(int orientation)
	{
		this.orientation = orientation;
		return this;
	}

	public CameraData setDecodedBitmap(Bitmap decodedBitmap)
	{
		this.decodedBitmap = decodedBitmap;
		return this;
	}

	/**
	 * Clears references only. No bitmap is recycled here, and outputBitmap is kept.
	 */
	public void release()
	{
		imageBytes = null;
		thumbnailBitmap = null;
		decodedBitmap = null;
		cachedBitmap = null;
	}

	/**
	 * ratio is compared with exact float equality, so callers must pass the same constant
	 * expressions: 1, 4/3, 16/9 or 10. Any other value leaves scaleRatio at its previous value. A
	 * value of 10 and full-screen 16:9 both use the screen's height-to-width ratio.
	 */
	public void prepare(float ratio, int width, int height)
	{
		long start = System.currentTimeMillis();
		decodeAndScale();
		if(targetWidth != 0 && targetHeight != 0)
		{
			if(ratio == 1.f)
			{
				scaleRatio = 1.f;
			}
			else if(ratio == 4.f / 3.f)
			{
				scaleRatio = 4.f / 3.f;
			}
			else if(ratio == 16.f / 9.f)
			{
				if(fullScreen)
				{
					adjusted = true;
					scaleRatio = 1.f * ScreenUtils.fullScreenHeight / ScreenUtils.fullScreenWidth;
				}
				else
				{
					scaleRatio = 16.f / 9.f;
				}
			}
			else if(ratio == 10.f)
			{
				scaleRatio = 1.f * ScreenUtils.fullScreenHeight / ScreenUtils.fullScreenWidth;
			}

			// A quarter-turn orientation inverts scaleRatio and records width/height as
			// portraitRatio. Example: 4/3 at orientation 90 gives 0.75. Otherwise only
			// landscapeRatio is recorded.
			if(orientation % 180 != 0)
			{
				portraitRatio = 1.f * width / height;
				scaleRatio = 1.f / scaleRatio;
			}
			else
			{
				landscapeRatio = 1.f * width / height;
			}

			String str = "CameraData --> build: " + (System.currentTimeMillis() - start);
			ParamValidator.validatePair("CameraData", str);
		}
	}

	public Bitmap getOutputBitmap()
	{
		return this.outputBitmap;
	}

	public int getMode()
	{
		return this.mode;
	}

	public CaptureOptions getCallback()
	{
		return this.callback;
	}

	public boolean isAdjusted()
	{
		return this.adjusted;
	}

	public float getScaleRatio()
	{
		return this.scaleRatio;
	}

	public int getRotation()
	{
		return this.rotation;
	}

	public int getOrientation()
	{
		return this.orientation;
	}

	public Bitmap getDecodedBitmap()
	{
		return this.decodedBitmap;
	}

	public int getTargetHeight()
	{
		return this.targetHeight;
	}

	public int getTargetWidth()
	{
		return this.targetWidth;
	}

	public float getPortraitRatio()
	{
		return this.portraitRatio;
	}

	public float getLandscapeRatio()
	{
		return this.landscapeRatio;
	}

	public boolean isFlipped()
	{
		return this.flipped;
	}

	public CameraData setOutputBitmap(Bitmap outputBitmap)
	{
		this.outputBitmap = outputBitmap;
		return this;
	}

	public CameraData setImageBytes(byte[] imageBytes)
	{
		this.imageBytes = imageBytes;
		return this;
	}

	public CameraData setMode(int mode)
	{
		this.mode = mode;
		return this;
	}

	public CameraData setCallback(CaptureOptions callback)
	{
		this.callback = callback;
		return this;
	}

	public CameraData setFullScreen(boolean fullScreen)
	{
		this.fullScreen = fullScreen;
		return this;
	}

	public CameraData setMaxSize(int maxSize)
	{
		this.maxSize = maxSize;
		return this;
	}

	public CameraData setThumbnailBitmap(Bitmap bitmap)
	{
		this.thumbnailBitmap = bitmap;
		return this;
	}

	public CameraData setFlipped(boolean flipped)
	{
		this.flipped = flipped;
		return this;
	}

	public CameraData setAutoScale(boolean autoScale)
	{
		this.autoScale = autoScale;
		return this;
	}

	public CameraData setRotation(int rotation)
	{
		this.rotation = rotation;
		return this;
	}
}
