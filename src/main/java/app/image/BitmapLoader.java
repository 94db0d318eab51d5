/*
 * Static helpers that turn loosely typed image sources into Bitmaps, measure an image's aspect
 * ratio, and draw one image onto another. The sources can be resource ids, asset URLs, file paths,
 * Bitmaps, PhotoItem or PatchInfo[]. decodeBitmap and decodeBitmapWithOptions dispatch on the
 * source type in the same way. getAspectRatio calls the options variant in bounds-only mode, and
 * overlayBitmap calls decodeBitmap to load the image it draws onto.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import app.patch.PatchInfo;
import app.patch.PhotoItem;

import cn.garmevio.imagecore.Utils;

import app.util3.FileUtils2;

import java.io.InputStream;

public class BitmapLoader
{
	/**
	 * PhotoItem and PatchInfo[] sources use only their first PatchInfo, so an empty array throws.
	 * A Bitmap is returned as is, and any other object, including null, yields null.
	 */
	public static Bitmap loadBitmap(Context context, Object image)
	{
		Bitmap bitmap = null;
		if (image instanceof PhotoItem) {
			PatchInfo patchInfo = ((PhotoItem) image).toSavedInfo()[0];
			bitmap = Utils.DecodeFinalImage(context, patchInfo.tag, patchInfo.mode, -1, patchInfo.flags, 1440, 1920);
		} else if (image instanceof PatchInfo[]) {
			PatchInfo patchInfo = ((PatchInfo[]) image)[0];
			bitmap = Utils.DecodeFinalImage(context, patchInfo.tag, patchInfo.mode, -1, patchInfo.flags, 1440, 1920);
		} else if (image instanceof Bitmap) {
			bitmap = (Bitmap) image;
		}
		return bitmap;
	}

	/**
	 * Returns width divided by height, for example 0.75 for a 3000x4000 file; a null source gives
	 * 0.
	 */
	public static float getAspectRatio(Context context, Object image)
	{
		float aspectRatio = 0;
		if (image != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			Bitmap bitmap = decodeBitmapWithOptions(context, image, opts);
			// Bitmap sources come back unchanged from decodeBitmapWithOptions, which ignores
			// inJustDecodeBounds for them, so their own size is used. Other sources only fill
			// outWidth and outHeight. If no decode ran, for example for a missing file, both stay
			// 0 and the ratio is NaN.
			if (image instanceof Bitmap) {
				aspectRatio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
			} else {
				aspectRatio = opts.outWidth * 1.0f / opts.outHeight;
			}
			// Bounds-only decoding returns null for non-Bitmap sources, and the identity check
			// keeps a caller-supplied Bitmap from being recycled.
			if (bitmap != null && bitmap != image) {
				bitmap.recycle();
			}
		}
		return aspectRatio;
	}

	/**
	 * normalizedRectF4 is {left, top, width, height} as fractions of the overlay's size. Any value
	 * above 1, a null input or fewer than four values returns bitmap untouched; negative values
	 * are not rejected.
	 */
	public static Bitmap overlayBitmap(Context context, Bitmap bitmap, Object overlay, float[] normalizedRectF4)
	{
		if (bitmap == null || overlay == null
				|| normalizedRectF4 == null || normalizedRectF4.length < 4
				|| normalizedRectF4[0] > 1f || normalizedRectF4[1] > 1f
				|| normalizedRectF4[2] > 1f || normalizedRectF4[3] > 1f) {
			return bitmap;
		}

		// If overlay is already a mutable Bitmap, decodeBitmap returns that same object, so the
		// caller's bitmap is drawn on in place. Immutable results are copied first.
		Bitmap overlayBitmap = decodeBitmap(context, overlay);

		if (overlayBitmap != null) {
			float realLeft = normalizedRectF4[0] * overlayBitmap.getWidth();
			float realTop = normalizedRectF4[1] * overlayBitmap.getHeight();
			float realWidth = normalizedRectF4[2] * overlayBitmap.getWidth();
			float realHeight = normalizedRectF4[3] * overlayBitmap.getHeight();

			overlayBitmap = overlayBitmap.isMutable() ? overlayBitmap : overlayBitmap.copy(Bitmap.Config.ARGB_8888, true);
			Canvas cvs = new Canvas(overlayBitmap);
			Matrix transformMatrix = new Matrix();
			// Example: an overlay of 1000x800 with rect {0.1, 0.25, 0.5, 0.5} gives a target of
			// 500x400 at (100, 200). A 250x200 source is scaled by 2 on both axes and then moved
			// there.
			transformMatrix.postScale(realWidth / bitmap.getWidth(), realHeight / bitmap.getHeight());
			transformMatrix.postTranslate(realLeft, realTop);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setFilterBitmap(true);
			cvs.drawBitmap(bitmap, transformMatrix, paint);
		} else {
			// When the overlay cannot be decoded, the unmodified source bitmap is returned instead
			// of a composite.
			overlayBitmap = bitmap;
		}

		return overlayBitmap;
	}

	/**
	 * 获取位图数据
	 *
	 * @param image 可以是资源索引 R.mipmap, 可以是文件路径，可以是图片的assets文件路径
	 */
	public static Bitmap decodeBitmap(Context context, Object image)
	{
		Bitmap bitmap = null;
		if (image != null) {
			if (image instanceof Integer) {
				bitmap = BitmapFactory.decodeResource(context.getResources(), (int) image);
			} else if (image instanceof String) {
				if (((String) image).startsWith("file:///android_asset/")) {
					String[] arr = ((String) image).split("file:///android_asset/");
					bitmap = FileUtils2.decodeAsset(context, arr[arr.length - 1]);
				} else if (FileUtils2.fileExists((String) image)) {
					bitmap = BitmapFactory.decodeFile((String) image);
				} else {
					bitmap = null;
				}
			} else if (image instanceof Bitmap) {
				bitmap = (Bitmap) image;
			} else {
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * 获取位图数据
	 *
	 * @param image 可以是资源索引 R.mipmap, 可以是文件路径，可以是图片的assets文件路径
	 */
	public static Bitmap decodeBitmapWithOptions(Context context, Object image, BitmapFactory.Options opts)
	{
		Bitmap bitmap = null;
		// With null options this falls back to decodeBitmap; when options are given, the asset
		// branch closes the stream it opened after decoding.
		if (opts != null) {
			if (image != null) {
				if (image instanceof Integer) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), (int) image, opts);
				} else if (image instanceof String) {
					if (((String) image).startsWith("file:///android_asset/")) {
						String[] arr = ((String) image).split("file:///android_asset/");
						InputStream in = FileUtils2.openAsset(context, arr[arr.length - 1]);
						bitmap = BitmapFactory.decodeStream(in, null, opts);
						if (in != null) {
							try {
								in.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (FileUtils2.fileExists((String) image)) {
						bitmap = BitmapFactory.decodeFile((String) image, opts);
					} else {
						bitmap = null;
					}
				} else if (image instanceof Bitmap) {
					// Options are not applied to an existing Bitmap, so inJustDecodeBounds still
					// returns the full bitmap here.
					bitmap = (Bitmap) image;
				} else {
					bitmap = null;
				}
			}
		} else {
			bitmap = decodeBitmap(context, image);
		}
		return bitmap;
	}
}
