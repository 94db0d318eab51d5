/*
 * Draws a source bitmap into a new bitmap after turning it by a multiple of 90 degrees and scaling
 * it. fitRotatedBitmap sizes the output from a centered crop of a given ratio, shrunk to fit
 * limits. clipRotatedBitmap fills a fixed size, keeping a chosen corner or the center. Both swap
 * width and height for quarter turns and build a Matrix as translate, rotate, then scale. Both
 * draw with filtering into a fresh bitmap of the given config, and computeCenterCrop with CropRect
 * supplies the crop size.
 */
package app.util3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

/**
 * @Description 图片变换相关
 */
public class BitmapTransform {

    /**
     * 按比例居中裁剪、旋转，并缩小到不超过限制宽高后输出bitmap
     */
    public static Bitmap fitRotatedBitmap(Bitmap src, int limitW, int limitH, float clipRatio, int rotate, Bitmap.Config cfg) {
        if (src == null) {
            return null;
        }

        int sw = src.getWidth();
        int sh = src.getHeight();
        // For 90 or 270 the output is the source turned on its side, so width and height are
        // swapped without a temp. For example, 400x300 turned 90 gives sw=300, sh=400.
        if ((rotate % 180) != 0) {
            // 交换值
            sw = sw + sh;
            sh = sw - sh;
            sw -= sh;
        }

        CropRect crop;
        // A clipRatio of zero or less keeps the whole turned frame.
        if (clipRatio > 0) {
            crop = computeCenterCrop(sw, sh, clipRatio);
        } else {
            crop = new CropRect();
            crop.left = 0;
            crop.top = 0;
            crop.width = sw;
            crop.height = sh;
        }

        float scale = 1f;
        // With both limits set and either one exceeded, the smaller ratio wins so both sides fit.
        // For example, crop 1000x500 with limits 400x400 gives s1=0.4 and s2=0.8, so scale is 0.4
        // and the output is 400x200.
        if (limitW > 0 && limitH > 0 && (limitW < crop.width || limitH < crop.height)) {
            float s1 = limitW / crop.width;
            float s2 = limitH / crop.height;
            scale = s1 > s2 ? s2 : s1;
        } else {
            // Otherwise only a single exceeded limit shrinks the image; scale is never above 1, so
            // nothing is enlarged.
            if (limitW > 0 && limitW < crop.width) {
                scale = limitW / crop.width;
            } else if (limitH > 0 && limitH < crop.height) {
                scale = limitH / crop.height;
            }
        }

        int fw = Math.round(crop.width * scale);
        // Rounding a tiny scale can give 0, and createBitmap needs at least one pixel on each
        // side.
        if (fw < 1) {
            fw = 1;
        }

        int fh = Math.round(crop.height * scale);
        if (fh < 1) {
            fh = 1;
        }

        float mx = fw / 2f;
        float my = fh / 2f;
        Matrix matrix = new Matrix();
        // The unturned source is centered on the output, then turned and scaled about the output
        // center. Whatever falls outside is cut, which gives the center crop; crop.left and
        // crop.top are not needed.
        matrix.postTranslate((fw - src.getWidth()) / 2f, (fh - src.getHeight()) / 2f);
        matrix.postRotate(rotate, mx, my);
        matrix.postScale(scale, scale, mx, my);

        Bitmap bitmap = Bitmap.createBitmap(fw, fh, cfg);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        canvas.drawBitmap(src, matrix, paint);

        return bitmap;
    }

    /**
     * @Description 剪切旋转输出bitmap
     * @param src            原始bitmap
     * @param dstW           目标宽度
     * @param dstH           目标高度
     * @param srcClipRegion  原始bitmap剪切区域
     * @param rotate         旋转角度
     * @param destCfg        目标bitmap的ARGB配置
     * @return 目标bitmap，src为null时返回null
     */
    public static Bitmap clipRotatedBitmap(Bitmap src, int dstW, int dstH, int srcClipRegion, int rotate, Bitmap.Config destCfg) {
        if (src == null) {
            return null;
        }

        int sw = src.getWidth();
        int sh = src.getHeight();
        if ((rotate % 180) != 0) {
            // 交换值
            sw = sw + sh;
            sh = sw - sh;
            sw -= sh;
        }

        // Scale to cover. It starts from fitting the width and switches to the height when that
        // leaves the height short. For example, 300x400 into 600x1000 gives 2.0, then 800 < 1000,
        // so 2.5.
        float scale = dstW / (float) sw;
        if ((scale * sh) < dstH) {
            scale = dstH / (float) sh;
        }

        Matrix matrix = new Matrix();
        // Per the comments below, 1024 keeps the bottom-right corner, 256 the top-left and 512 the
        // center. Any other region, or any rotate whose remainder mod 360 is not 0, 90, 180 or 270
        // (negatives included), leaves the identity matrix.
        switch (srcClipRegion) {

            case 1024: {
                // 以右下角为基准缩放
                switch (rotate % 360) {
                    case 0:// 原始
                        matrix.postTranslate(dstW - sw, dstH - sh);
                        matrix.postScale(scale, scale, dstW, dstH);

                        break;
                    case 90:
                        // Turning about the origin moves the image into negative x. The translate
                        // then sets its bottom-right corner on (dstW, dstH), the fixed point of
                        // the scale that follows.
                        matrix.postRotate(rotate, 0, 0);
                        matrix.postTranslate(dstW, dstH - sh);
                        matrix.postScale(scale, scale, dstW, dstH);

                        break;
                    case 180:
                        matrix.postRotate(rotate, 0, 0);
                        matrix.postTranslate(dstW, dstH);
                        matrix.postScale(scale, scale, dstW, dstH);

                        break;
                    case 270:
                        matrix.postRotate(rotate, 0, 0);
                        matrix.postTranslate(dstW - sw, dstH);
                        matrix.postScale(scale, scale, dstW, dstH);

                        break;
                }
                break;
            }
            case 256:
                // 以左上角为基准缩放
                switch (rotate % 360) {
                    case 0:// 原始
                        matrix.postScale(scale, scale, 0, 0);

                        break;
                    case 90:
                        // Shifting by sw and turning about (sw, 0) lands the turned image with its
                        // top-left corner at the origin, which the scale about (0, 0) keeps in
                        // place.
                        matrix.postTranslate(sw, 0);
                        matrix.postRotate(rotate, sw, 0);
                        matrix.postScale(scale, scale, 0, 0);

                        break;
                    case 180:
                        matrix.postTranslate(sw, sh);
                        matrix.postRotate(rotate, sw, sh);
                        matrix.postScale(scale, scale, 0, 0);

                        break;
                    case 270:
                        matrix.postTranslate(0, sh);
                        matrix.postRotate(rotate, 0, sh);
                        matrix.postScale(scale, scale, 0, 0);

                        break;
                }
                break;
            case 512:
                // 居中
                matrix.postTranslate((dstW - src.getWidth()) / 2f, (dstH - src.getHeight()) / 2f);
                float px = dstW / 2f;
                float py = dstH / 2f;
                matrix.postRotate(rotate, px, py);
                matrix.postScale(scale, scale, px, py);

                break;
        }
        Bitmap dst = Bitmap.createBitmap(dstW, dstH, destCfg);
        Canvas canvas = new Canvas(dst);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(src, matrix, paint);

        return dst;
    }

    /**
     * Largest rectangle of width/height ratio centered in w x h. It tries the full width, and if
     * the needed height is too tall, uses the full height instead. For example, 1000x500 at ratio
     * 1 gives height 1000 > 500, so 500x500 at left 250, top 0. The ratio must be positive, and
     * fitRotatedBitmap calls this only when it is.
     */
    public static CropRect computeCenterCrop(float w, float h, float ratio) {
        CropRect crop = new CropRect();
        crop.width = w;
        crop.height = w / ratio;
        if (crop.height > h) {
            crop.height = h;
            crop.width = h * ratio;
        }
        crop.left = (w - crop.width) / 2f;
        crop.top = (h - crop.height) / 2f;
        return crop;
    }

    /**
     * Crop box in float pixels of the turned frame.
     */
    public static class CropRect {
        public float left;
        public float top;
        public float width;
        public float height;
    }

}
