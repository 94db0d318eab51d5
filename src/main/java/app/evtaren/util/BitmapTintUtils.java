/*
 * Static helpers that recolour bitmaps, image views and drawables with the theme colour in
 * AppConfig2.themeColor, where 0 means no theme is set. They also decode, size and circle-crop
 * images and frames. Bitmap tints draw the colour with SRC_IN, so each pixel takes that colour but
 * keeps its own transparency. View and drawable tints set an SRC_IN colour filter instead. Image
 * sources arrive as Object and are unwrapped by instanceof checks into a path, resource id, byte
 * array, PatchInfo or PhotoItem before decoding; several public methods only forward to one of
 * these implementations.
 */
package app.evtaren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

import cn.garmevio.album.model.ImageMedia;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.resource.FrameRes;

import java.io.File;
import java.util.ArrayList;

import app.patch.PatchInfo;
import app.patch.PhotoItem;
import app.config.AppConfig2;
import app.common.MediaStoreUtils;
import app.util3.BitmapUtils;
import app.util3.BitmapUtils2;
import app.util3.BitmapTransform;

public class BitmapTintUtils {
	/**
	 * Returns b unchanged when it is null or no theme is set. Canvas needs a mutable bitmap, so an
	 * immutable input is copied and the copy is tinted; the input is not recycled, so callers must
	 * use the returned bitmap.
	 */
	public static Bitmap tintBitmap(Context context, Bitmap b) {

		if (b != null) {

			int tintColor = AppConfig2.themeColor;
			if (tintColor != 0) {
				if (!b.isMutable()) {
					b = b.copy(Bitmap.Config.ARGB_8888, true);
				}
				Canvas canvas = new Canvas(b);
				canvas.drawColor(tintColor, PorterDuff.Mode.SRC_IN);
			}
		}


		return b;
	}
	/**
	 * Unlike tintBitmap, falls back to defaultColor, so a non-null bitmap is always repainted.
	 */
	public static Bitmap tintBitmapWithDefault(Context context, Bitmap b, int defaultColor) {
		if (b != null) {
			if (!b.isMutable()) {
				b = b.copy(Bitmap.Config.ARGB_8888, true);
			}
			Canvas canvas = new Canvas(b);
			int tintColor = AppConfig2.themeColor;
			if (tintColor == 0) {
				canvas.drawColor(defaultColor, PorterDuff.Mode.SRC_IN);
			} else {
				canvas.drawColor(tintColor, PorterDuff.Mode.SRC_IN);
			}

		}
		return b;
	}

	/**
	 * With no theme set, any filter already on the view stays; setImageViewColorFilter ignores a
	 * null view.
	 */
	public static void tintImageView(Context context, ImageView imgView) {

		int tintColor = AppConfig2.themeColor;
		if (tintColor != 0) {
			setImageViewColorFilter(context, imgView, tintColor);
		}
	}
	public static void tintImageViewWithDefault(Context context, ImageView imgView, int defaultColor) {
		if (imgView != null) {
			int tintColor = AppConfig2.themeColor;
			if (tintColor != 0) {
				imgView.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
			} else {
				imgView.setColorFilter(defaultColor, PorterDuff.Mode.SRC_IN);
			}
		}
	}

	/** The names the pages call for tintImageView. */
	public static void tint(Context context, ImageView imgView) {
		tintImageView(context, imgView);
	}

	public static void tintView(Context context, ImageView imgView) {
		tintImageView(context, imgView);
	}

	public static void applyTint(Context context, ImageView imgView) {
		tintImageView(context, imgView);
	}

	public static void applySkinTint(Context context, ImageView imgView) {
		tintImageView(context, imgView);
	}

	public static void tintDrawable(Drawable drawable) {
		int tintColor = AppConfig2.themeColor;
		if (tintColor != 0) {
			drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
		}
	}

	public static Bitmap tintBitmapWith(Context context, Bitmap b, int color) {
		if (b != null) {
			if (!b.isMutable()) {
				b = b.copy(Bitmap.Config.ARGB_8888, true);
			}
			Canvas canvas = new Canvas(b);
			canvas.drawColor(color, PorterDuff.Mode.SRC_IN);

		}
		return b;
	}

	public static void setImageViewColorFilter(Context context, ImageView view, int color) {
		if (view != null) {
			view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}

	// ==================== 图片校验 ====================

	/**
	 * 验证图片是否有效（文件存在 + 可读取尺寸）
	 */
	public static boolean isValidImageSource(Object value) {
		// A PatchInfo array uses only its first element, so an empty array throws. A tag or media
		// path that is not a String ends in false.
		if (value instanceof PatchInfo) value = ((PatchInfo) value).tag;
		else if (value instanceof PatchInfo[]) value = ((PatchInfo[]) value)[0].tag;
		else if (value instanceof ImageMedia) value = ((ImageMedia) value).getPath();
		if (value instanceof String) {
			String path = (String) value;
			File file = new File(path);
			if (!file.exists() || !file.isFile() || file.length() <= 0) return false;
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Bounds-only decode reads the header size without allocating pixels; an undecodable
			// file leaves the sizes non-positive and returns false.
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opt);
			return opt.outWidth > 0 && opt.outHeight > 0;
		}
		return false;
	}

	public static int withAlpha(@ColorInt int color, float opaque) {
		// A colour of 0 is taken as "use the theme", which may itself be 0.
		if (color == 0) {
			color = AppConfig2.themeColor;
		}
		if (opaque == 1f) return color;
		float alpha = opaque;
		// The fraction maps onto 0..255 with truncation and replaces the top byte: 0xFF19B593 at
		// 0.5 gives 127, so 0x7F19B593.
		int a = (int) (255f * alpha);
		return (color & 0x00FFFFFF) | (a << 24);
	}

	/**
	 * 根据原图宽高比从 FrameRes 中选取最接近的帧，
	 * 若无可用帧则返回 null
	 */
	public static Object pickFrameByRatio(Object frameRes, float objRatio) {
		// These are parallel lists in the order 16:9, 4:3, 1:1, 3:4, 9:16. Each non-empty frame
		// list sits at the same index as its width/height ratio, so an index chosen from the
		// ratios picks the matching frames; a non-FrameRes argument leaves both empty.
		ArrayList<Object> ratioArray = new ArrayList<>();
		ArrayList<Float> paramStartArray = new ArrayList<>();
		if (frameRes instanceof FrameRes) {
			FrameRes res = (FrameRes) frameRes;
			if (!ListUtils.isNullOrEmpty(res.f16_9)) {
				ratioArray.add(res.f16_9);
				paramStartArray.add(16f / 9f);
			}
			if (!ListUtils.isNullOrEmpty(res.f4_3)) {
				ratioArray.add(res.f4_3);
				paramStartArray.add(4f / 3f);
			}
			if (!ListUtils.isNullOrEmpty(res.f1_1)) {
				ratioArray.add(res.f1_1);
				paramStartArray.add(1f);
			}
			if (!ListUtils.isNullOrEmpty(res.f3_4)) {
				ratioArray.add(res.f3_4);
				paramStartArray.add(3f / 4f);
			}
			if (!ListUtils.isNullOrEmpty(res.f9_16)) {
				ratioArray.add(res.f9_16);
				paramStartArray.add(9f / 16f);
			}
		}

		int maxRatio = BitmapUtils.findClosestIndex(objRatio, paramStartArray);
		// A negative index yields null.
		return maxRatio >= 0 ? ratioArray.get(maxRatio) : null;
	}

	/**
	 * 根据输出比例类型和原图方向返回宽高比。
	 *
	 * @param imgSrc   图片输入源
	 * @param outRatio 4=4:3/3:4, 5=16:9/9:16, 7=1:1，其余返回 -1
	 */
	public static float getRatioForOrientation(
			Context context, Object imgSrc, int outRatio) {

		Object src = imgSrc;
		int photo_mode = 0;
		if (src instanceof PhotoItem) {
			src = ((PhotoItem) imgSrc).toSavedInfo();
		}
		if (src instanceof PatchInfo[]) {
			PatchInfo info = ((PatchInfo[]) src)[0];
			src = info.tag;
			photo_mode = info.mode;
		} else {
			src = imgSrc;
		}
		// Rounds down to a multiple of 90, e.g. 100 becomes 90, so only quarter turns affect the
		// swap below.
		photo_mode = photo_mode / 90 * 90;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;

		if (src instanceof String) {
			Utils.DecodeFile((String) src, opts, false);
		} else if (src instanceof Integer) {
			int resId = (Integer) src;
			BitmapFactory.decodeResource(context.getResources(), resId, opts);
		} else if (src instanceof byte[]) {
			byte[] bytes = (byte[]) src;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
		}

		int objWidth = opts.outWidth;
		int objHeight = opts.outHeight;

		// At 90 or 270 degrees the image shows rotated, so width and height are swapped without a
		// temporary: w=4000, h=3000 gives tmp=7000, height=4000, width=3000.
		if (photo_mode % 180 != 0) {
			int tmp = objWidth + objHeight;
			objHeight = tmp - objHeight;
			objWidth = tmp - objHeight;
		}

		float retVal;
		// Only strictly wider images get the wide ratio, so a square image gets 3:4 or 9:16.
		switch (outRatio) {
			case 4: //4:3 或 3:4
				if (objWidth > objHeight) retVal = 4f / 3f;
				else retVal = 3f / 4f;
				break;
			case 5: //16:9 或 9:16
				if (objWidth > objHeight) retVal = 16f / 9f;
				else retVal = 9f / 16f;
				break;
			case 7: //1:1
				retVal = 1f;
				break;
			default:
				retVal = -1f;
				break;
		}
		return retVal;
	}

	public static int getDefaultColor() {
		return AppConfig2.themeColor;
	}

	public static int getColorOrDefault(int fallback) {
		return AppConfig2.themeColor == 0 ? fallback : AppConfig2.themeColor;
	}

	public static int tintColor(int fallback) {
		return getColorOrDefault(fallback);
	}

	/** The theme colour under the given colour's alpha; the colour itself when no theme is set. */
	public static int convertColor(int color) {
		// Keeps the alpha byte of color and takes RGB from the theme: 0x80FF0000 with theme
		// 0xFF19B593 gives 0x8019B593.
		int tintColor = AppConfig2.themeColor;
		return tintColor == 0 ? color : (color & 0xFF000000) | (tintColor & 0x00FFFFFF);
	}

	/** A gradient's start and end: the configured first and second colours, when both are set. */
	public static int toStartColor(int fallback) {
		return getConfiguredColorOr(fallback);
	}

	public static int toEndColor(int fallback) {
		return getConfiguredColorOrSecond(fallback);
	}

	public static int applyColorWithAlpha(int color, float alpha) {
		// Unlike withAlpha, the theme overrides the passed colour whenever it is set.
		int c = AppConfig2.themeColor != 0 ? AppConfig2.themeColor : color;
		if (alpha == 1f) return c;
		int a = (int) (255f * alpha);
		return (c & 0x00FFFFFF) | (a << 24);
	}

	public static int getConfiguredColorOr(int fallback) {
		// Both configured colours must be non-zero, so toStartColor and toEndColor either both use
		// them or both use their fallbacks, never a mix.
		return AppConfig2.firstColor != 0 && AppConfig2.secondColor != 0
				? AppConfig2.firstColor : fallback;
	}

	/**
	 * 同上，但取第二颜色
	 */
	public static int getConfiguredColorOrSecond(int fallback) {
		return AppConfig2.firstColor != 0 && AppConfig2.secondColor != 0
				? AppConfig2.secondColor : fallback;
	}

	/**
	 * 解码适配目标宽高的 Bitmap。
	 *
	 * @param value   图片来源（PatchInfo / PatchInfo[] / ImageMedia / String / PhotoItem）
	 * @param targetW 目标宽度
	 */
	public static Bitmap decodeBitmapForSize(
			Context context, Object value, int targetW, int targetH) {

		// An ImageMedia is replaced by whatever MediaStoreUtils.getImageInfo returns for its path,
		// which is then matched against the branches below.
		if (value instanceof PatchInfo[]) {
			value = ((PatchInfo[]) value)[0];
		} else if (value instanceof ImageMedia) {
			value = MediaStoreUtils.getImageInfo(
					((ImageMedia) value).getPath());
		}

		Bitmap bitmap = null;
		if (value instanceof PatchInfo) {
			PatchInfo info = (PatchInfo) value;
			int mode = info.mode;
			int flip = info.flags;
			Bitmap src = Utils.DecodeImage(
					context, info.tag, mode, -1f, targetW, targetH);
			if (src == null) return bitmap;
			// Fast path: with no rotation or flip and a decode already inside the target box, the
			// bitmap is only made mutable, and src is recycled once a copy replaces it.
			if (mode == 0 && flip == 0
					&& src.getWidth() <= targetW
					&& src.getHeight() <= targetH) {
				bitmap = src.isMutable() ? src
						: src.copy(Bitmap.Config.ARGB_8888, true);
				if (bitmap != src) src.recycle();
			} else {
				// Otherwise rotation, flip and fitting happen in one transform into a new bitmap,
				// and the decoded source is recycled.
				Bitmap dst = BitmapUtils2.transform(
						src, mode, flip, -1f, targetW, targetH,
						Bitmap.Config.ARGB_8888);
				src.recycle();
				bitmap = dst;
			}
		} else if (value instanceof PhotoItem) {
			PhotoItem item = (PhotoItem) value;
			Bitmap src = item.decodeScaled(
					context, targetW, targetH);
			bitmap = src.isMutable() ? src
					: src.copy(Bitmap.Config.ARGB_8888, true);
			if (bitmap != src) src.recycle();
		} else if (value instanceof String) {
			bitmap = Utils.DecodeImage(
					context, value, 0, -1f, targetW, targetH);
		}
		return bitmap;
	}

	public static Bitmap decodeImage(Context context, Object value, int targetW, int targetH) {
		return decodeBitmapForSize(context, value, targetW, targetH);
	}

	/**
	 * 按原图比例选取帧，解码并缩放帧 Bitmap。
	 *
	 * @param frameWidth  输出宽度（像素）
	 * @param frameHeight 输出高度
	 * @param ratioPaths  未使用
	 * @return 解码后的帧 Bitmap，非 FrameRes 时返回 null
	 */
	public static Bitmap decodeFrameBitmap(
			Context context, Object frameObj,
			int objWidth, int objHeight,
			int frameWidth, int frameHeight,
			String... ratioPaths) {

		Bitmap bitmap = null;
		if (frameObj instanceof FrameRes) {
			Object realFrame = frameObj;

			// The photo's shape picks the frame list, e.g. 4000x3000 gives 1.33, near the 4:3
			// entry; an objHeight of 0 makes the ratio Infinity or NaN.
			float ratio = (float) objWidth / (float) objHeight;
			realFrame = pickFrameByRatio(realFrame, ratio);
			Bitmap origin = Utils.DecodeImage(
					context, realFrame, 0, -1f, frameWidth, frameHeight);

			// A missing frame image is fatal and thrown rather than returned as null.
			if (origin == null) {
				throw new RuntimeException(
						"MyLog--frame Image does not exist! path:" + realFrame);
			}
			bitmap = BitmapTransform.fitRotatedBitmap(
					origin, frameWidth, frameHeight, -1f,
					0, Bitmap.Config.ARGB_8888
			);
			origin.recycle();
		}
		return bitmap;
	}

	public static Bitmap toCircleBitmap(Bitmap source, int pixels, int strokePx) {
		return toCircleBitmapWithColor(source, pixels, strokePx, 0xEEFFFFFF);
	}

	/**
	 * 将图片 Bitmap 裁剪为正圆形
	 *
	 * @param source      原始 Bitmap
	 * @param pixels      目标圆形直径（像素）
	 * @param strokePx    边框宽度（像素），正值=内收边缘描边，负值=外扩画圆，0=无边框
	 * @param strokeColor 边框颜色
	 * @return 圆形 Bitmap，失败返回 null
	 */
	public static Bitmap toCircleBitmapWithColor(Bitmap source, int pixels, int strokePx, int strokeColor) {
		if (source == null || pixels <= 0) {
			return null;
		}
		int resPixels = pixels;
		// A negative stroke grows the canvas on both sides: pixels=100 and strokePx=-5 give 110
		// and radius 55, with the image disk at radius 50, which leaves room for an outer ring.
		if (strokePx < 0) resPixels = pixels - strokePx - strokePx;
		final float radius = resPixels / 2f;
		final Bitmap circleBitmap = Bitmap.createBitmap(resPixels, resPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(circleBitmap);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(0xFFFFFFFF);
		if (strokePx < 0)
			canvas.drawCircle(radius, radius, radius + strokePx, paint);
		else
			canvas.drawCircle(radius, radius, radius, paint);
		float widthZoom = pixels / (float) source.getWidth();
		float heightZoom = pixels / (float) source.getHeight();
		// The larger scale makes the source cover the whole square, cropping its longer side:
		// 200x100 into 100 gives 0.5 and 1.0, so 1.0 is used.
		float zoom = widthZoom > heightZoom ? widthZoom : heightZoom;
		Matrix matrix = new Matrix();
		// Centring comes first, then scaling about the centre, so the image stays centred.
		matrix.postTranslate((resPixels - source.getWidth()) / 2f, (resPixels - source.getHeight()) / 2f);
		matrix.postScale(zoom, zoom, radius, radius);
		paint.reset();
		// SRC_IN keeps source pixels only where the white disk was drawn, clipping the image to a
		// circle.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		paint.setFilterBitmap(true);
		canvas.drawBitmap(source, matrix, paint);
		// Returns with no ring when strokePx is 0 or a positive stroke is at least the diameter.
		if (strokePx >= 0 && (strokePx <= 0 || strokePx >= pixels)) {
			return circleBitmap;
		}
		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(strokeColor);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		Path path = new Path();
		// Even-odd fill of two concentric circles paints only the band between them, a ring
		// |strokePx| wide. A positive stroke puts it over the image edge, and a negative one puts
		// it in the extra margin around the image.
		path.setFillType(Path.FillType.EVEN_ODD);
		path.addCircle(radius, radius, radius, Path.Direction.CW);
		path.addCircle(radius, radius, radius - Math.abs(strokePx), Path.Direction.CW);
		canvas.drawPath(path, paint);
		return circleBitmap;
	}

	/**
	 * 清除 ImageView 上的颜色滤镜
	 */
	public static void clearImageColorFilter(Context context, ImageView view) {
		if (view != null) {
			view.clearColorFilter();
		}
	}

}
