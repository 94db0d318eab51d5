/*
 * Bitmap helpers. One is a RenderScript Gaussian blur that can first shrink the image. The other
 * draws a single flat color layer over a background bitmap.
 */
package com.elnenor.beautypay.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class ImageUtils {

    /**
     * 图片高斯模糊方法.
     *
     * @param bitmap 要处理的图片
     * @param radius 模糊半径，最大为25
     * @param scale  预处理缩放后的最大宽高，小于等于0时不缩放
     * @return 高斯模糊后的图片
     */
    public static Bitmap blurProcess(Context context, Bitmap bitmap, final float radius, int scale) {
        // A null or recycled bitmap, or a radius that is zero or negative, returns the input
        // untouched, without a copy.
        if (bitmap == null || bitmap.isRecycled() || radius <= 0) {
            return bitmap;
        }
        //radius不能大于25
        float bitMapRadius = radius;
        // ScriptIntrinsicBlur takes radii in (0, 25], so larger values are clamped to 25.
        if (bitMapRadius > 25.0f) {
            bitMapRadius = 25.0f;
        }
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale > 0 && max > scale) { // 按比例缩小图片
            // 计算缩放比例
            float fScale = scale * 1.0f / max;
            int newW = (int) (bitmap.getWidth() * fScale);
            int newH = (int) (bitmap.getHeight() * fScale);
            // Drawing into a new ARGB_8888 bitmap shrinks the image and fixes its pixel format in
            // one step. The filter flag smooths the downscale.
            Bitmap input_OutBitmap = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);
            Canvas canvasOutBitmap = new Canvas(input_OutBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            Matrix matrix = new Matrix();
            matrix.postScale(fScale, fScale);
            canvasOutBitmap.drawBitmap(bitmap, matrix, paint);
            bitmap = input_OutBitmap;
        } else {
            // When the image is not scaled, a bitmap in another format is copied to ARGB_8888. An
            // ARGB_8888 input is used directly, so the caller's own bitmap is overwritten by the
            // blur.
            if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, bitmap.isMutable());
            }
        }
        RenderScript rs = RenderScript.create(context);
        Allocation overlayAlloc = Allocation.createFromBitmap(rs, bitmap);
        Allocation output = Allocation.createTyped(rs, overlayAlloc.getType());
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, overlayAlloc.getElement());
        blur.setInput(overlayAlloc);
        blur.setRadius(bitMapRadius);
        blur.forEach(output);
        // The result is copied back over the working bitmap. Then every RenderScript object is
        // destroyed, with the context last.
        output.copyTo(bitmap);
        //销毁
        output.destroy();
        blur.destroy();
        overlayAlloc.destroy();
        rs.destroy();
        return bitmap;
    }

    /**
     * foreground is a color string parsed by Color.parseColor, such as "#RRGGBB" or "#AARRGGBB". A
     * string it cannot parse throws IllegalArgumentException.
     */
    public static Bitmap toConformBitmap(Bitmap background, String foreground) {
        if (background == null) {
            return null;
        }
        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        //创建一个和bg大小一样的空白bitmap
        Bitmap newBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        //创建颜色
        Bitmap backgroundAndForeground = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        // The whole layer is filled with one color, so a translucent alpha lets the background
        // show through once the layer is drawn on top.
        backgroundAndForeground.eraseColor(Color.parseColor(foreground));
        // The background is drawn first and the color layer second, so the color tints the picture
        // instead of being hidden under it.
        Canvas cv = new Canvas(newBitmap);
        //在 0，0坐标开始画入bg
        cv.drawBitmap(background, 0, 0, null);
        //在 0,0开始画入颜色层
        cv.drawBitmap(backgroundAndForeground, 0, 0, null);
        return newBitmap;
    }

}
