package app.util3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.InputStream;

/**
 * Decodes pictures from any source the pages hold (a resource id, a file or asset path, a Uri,
 * bytes or a bitmap) and turns, mirrors, crops and fits them (by BitmapTransform).
 */
public class BitmapUtils2 {
	/** The part of the heap that one picture may take. */
	public static float memoryRatio = 0.25f;

	/**
	 * Turns by rotation degrees, crops the centre to the width/height ratio (a ratio of 0 or less,
	 * or above 16, keeps the whole frame; callers also pass a size there), shrinks to fit width x
	 * height (0 or less: no limit) and mirrors (flip 1: left-right, 2: top-bottom).
	 */
	public static Bitmap transform(Bitmap src, int rotation, int flip, float ratio, int width, int height, Bitmap.Config config) {
		if (src == null) {
			return null;
		}
		// turned first and then mirrored, as the camera and the lens calibration make their photos
		Bitmap bmp = BitmapTransform.fitRotatedBitmap(src, width, height, ratio > 16 ? -1 : ratio, rotation, config);
		if (bmp != null && (flip == 1 || flip == 2)) {
			Matrix m = new Matrix();
			m.setScale(flip == 1 ? -1 : 1, flip == 2 ? -1 : 1);
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
		}
		return bmp;
	}

	/** Decodes the source near the wanted size and transforms it; null when it can't be read. */
	public static Bitmap decode(Context context, Object src, int rotation, float ratio, int width, int height, Bitmap.Config config) {
		Bitmap bmp = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = config;
		try {
			if (src instanceof Bitmap) {
				bmp = (Bitmap) src;
			} else if (src instanceof Integer) {
				bmp = BitmapFactory.decodeResource(context.getResources(), (Integer) src, opts);
			} else if (src instanceof byte[]) {
				byte[] b = (byte[]) src;
				bmp = BitmapFactory.decodeByteArray(b, 0, b.length, opts);
			} else if (src instanceof Uri || src instanceof String) {
				String s = src.toString();
				if (src instanceof Uri || s.startsWith("content:") || s.startsWith("file:")) {
					try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(s))) {
						bmp = BitmapFactory.decodeStream(in, null, opts);
					}
				} else if (FileUtils2.fileExists(s)) {
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(s, opts);
					opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, width, height);
					opts.inJustDecodeBounds = false;
					bmp = BitmapFactory.decodeFile(s, opts);
				} else {
					bmp = FileUtils2.decodeAsset(context, s);
				}
			}
		} catch (Exception | OutOfMemoryError e) {
			return null;
		}
		return transform(bmp, rotation, 0, ratio, width, height, config);
	}

	private static int sampleSize(int w, int h, int maxW, int maxH) {
		int size = 1;
		while (maxW > 0 && maxH > 0 && w / (size * 2) >= maxW && h / (size * 2) >= maxH) {
			size *= 2;
		}
		return size;
	}
}
