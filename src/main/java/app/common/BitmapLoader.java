/*
 * Decodes a bitmap from a file path, a resource id or a byte array, and shrinks it to fit a
 * requested size and a share of the heap. It first reads only the bounds, plus the EXIF rotation
 * for JPEG or unknown-type files. It then picks a power-of-two sample size and raises it if the
 * decoded pixels would go over memoryRatio of the max heap. It decodes, raising the sample size
 * after each OutOfMemoryError, and a final matrix pass rotates the result and scales it down
 * toward the requested pixel area.
 */
package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import app.util2.CommonUtils;

public class BitmapLoader
{
	/**
	 * Fraction of Runtime.maxMemory() that one decoded 4-byte-per-pixel bitmap may use; it is read
	 * on every decode, so a change affects later calls.
	 */
	public static float memoryRatio = 0.2f;

	/**
	 * Uses the unrotated bounds stored in options, so the caller must have run a bounds-only
	 * decode first.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		final int outHeight = options.outHeight;
		final int outWidth = options.outWidth;
		int inSampleSize = 1;
		if(outHeight > reqHeight || outWidth > reqWidth) {
			final int halfHeight = outHeight / 2;
			final int halfWidth = outWidth / 2;
			// Doubles the sample size while halving the source still stays at or above the request
			// on both axes, so the result is a power of two; e.g. 4000x3000 with 1000x1000
			// requested gives halves 2000x1500, passes at 1, then 1000x750 fails at 2, so 2 is
			// returned.
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize <<= 1;
			}
		}
		return inSampleSize;
	}

	public static float calculateScale(int srcWidth, int srcHeight, int dstWidth, int dstHeight)
	{
		// Scales the area toward dstWidth*dstHeight and caps the factor at 1 so the image is never
		// enlarged; e.g. 2000x1000 to 1000x500 gives sqrt(0.25) = 0.5.
		float scale = (float)Math.min(Math.sqrt((dstWidth * 1.0f * dstHeight) / srcWidth / srcHeight), 1d);
		return scale;
	}

	/**
	 * 解码bitmap，遇到OOM时加大采样率重试
	 *
	 * @param reqWidth  单位：像素
	 * @param reqHeight 单位：像素
	 */
	public static Bitmap decodeSampledBitmap(Context context, Object src, int reqWidth, int reqHeight)
	{
		Bitmap bmp = null;

		if(src != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass fills only outWidth, outHeight and outMimeType, without allocating
			// pixels.
			options.inJustDecodeBounds = true;

			int degree = 0;
			if(src instanceof String) {
				String fullFile = (String)src;
				CommonUtils.decodeBitmap(fullFile, options,
						false
				);

				if(options.outMimeType == null || options.outMimeType.equals("image/jpeg")) {
					degree = CommonUtils.getExifRotation(fullFile);
				}
			} else if(src instanceof Integer) {
				int resId = (int)src;
				BitmapFactory.decodeResource(context.getResources(), resId, options);
			} else if(src instanceof byte[]) {
				byte[] data = (byte[])src;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
			}

			int outWidth = options.outWidth;
			int outHeight = options.outHeight;
			// Rounds the rotation down to a multiple of 90, so 100 becomes 90.
			degree = degree / 90 * 90;
			// For 90 or 270 degrees, width and height are swapped with add and subtract, so the
			// memory check uses the displayed orientation; e.g. 3000 and 4000 become 7000, then
			// 3000 for the height and 4000 for the width.
			if(degree % 180 != 0) {
				outWidth = outWidth + outHeight;
				outHeight = outWidth - outHeight;
				outWidth = outWidth - outHeight;
			}
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

			// 内存限制
			long memorySize = (long)(Runtime.getRuntime().maxMemory() * memoryRatio);
			// If the sampled image at 4 bytes per pixel is over budget, the sample size is
			// replaced by ceil(sqrt(fullBytes/budget)), which need not be a power of two; e.g.
			// 4000x3000 is 48,000,000 bytes, and a 16,000,000 budget gives ceil(1.73) = 2.
			if(outWidth / options.inSampleSize * outHeight / options.inSampleSize * 4 > memorySize) {
				double scale = Math.sqrt((double)((long)outWidth * outHeight * 4) / memorySize);
				options.inSampleSize = (int)Math.ceil(scale);
			}

			boolean decodeBmpSuccess = false;
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// Repeats until a decode returns without OutOfMemoryError. A null result, from an
			// unsupported src type or unreadable data, still ends the loop.
			do {
				try {
					if(src instanceof String) {
						bmp = CommonUtils.decodeBitmap(
								(String)src, options,
								false);
					} else if(src instanceof Integer) {
						bmp = BitmapFactory.decodeResource(context.getResources(),
						                                   (int)src,
						                                   options
						);
					} else if(src instanceof byte[]) {
						bmp = BitmapFactory.decodeByteArray(
								(byte[])src,
								0,
								((byte[])src).length,
								options
						);
					}
					decodeBmpSuccess = true;
				} catch (OutOfMemoryError e) {
					options.inSampleSize++;
				}
			} while (!decodeBmpSuccess);


			// The transform pass runs only when a rotation is needed or the decoded area is larger
			// than the requested area.
			if(bmp != null && (degree != 0 || bmp.getWidth() * bmp.getHeight() > reqWidth * reqHeight)) {
				boolean scaleBmpSuccess = false;
				int retryCount = 0;
				// Makes at most three attempts, halving the requested size after each
				// OutOfMemoryError. If all of them fail, bmp stays the decoded bitmap without
				// rotation or scaling.
				do {
					try {
						float scale = calculateScale(bmp.getWidth(),
						                             bmp.getHeight(),
						                             reqWidth, reqHeight
						);

						Matrix matrix = new Matrix();
						// The rotation is applied before the scale, and filtering is off in
						// createBitmap.
						matrix.postRotate(degree);
						matrix.postScale(scale, scale);
						bmp = Bitmap.createBitmap(bmp,
						                          0, 0,
						                          bmp.getWidth(), bmp.getHeight(),
						                          matrix, false
						);

						scaleBmpSuccess = true;
					} catch (OutOfMemoryError e) {
						retryCount++;
						reqWidth /= 2;
						reqHeight /= 2;
					}
				} while (!scaleBmpSuccess && retryCount <= 2);
			}
		}
		return bmp;
	}
}
