package com.elnenor.rslibs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.Short4;

import androidx.annotation.ColorInt;

import scripts.ColorOverlayScript;

/**
 * RenderScript - 高斯模糊工具类
 * <p>
 * 使用 Renderscript（Android 12 及以上使用 RenderEffect）而不是 Java 来实现模糊，支持以下效果：
 * 1. 按请求的比例先缩放图片，再进行模糊，因此可通过 25f 的最大半径范围获得更细腻的模糊效果；
 * 2. 可设定长边的最大长度，以限定处理时的缩放倍数；
 * 3. 可直接对整个图进行处理，也可只对指定区域进行选择性处理；
 * <p>
 * 注意请确保在 RenderScript 消耗大量内存后及时将其销毁；
 */
@SuppressWarnings({"unused", "deprecation"})
public class RSBlurUtils {

    /**
     * 使用 RenderScript 对图片进行模糊处理
     *
     * @param context         上下文
     * @param originalBitmap  原始图片
     * @param radius          模糊半径 [0(不进行模糊处理), 25]
     * @param withColorFilter 混合色
     * @return 返回模糊处理后的图片
     * 注意：不需要再手动对齐 radius，会在方法内自适应；
     */
    private static Bitmap blurBitmap(Context context, Bitmap originalBitmap, float radius, @ColorInt Object withColorFilter) {
        // Returns the same instance, untouched, when there is no context or the bitmap is null or
        // recycled.
        if (context == null || originalBitmap == null || originalBitmap.isRecycled()) {
            return originalBitmap;
        }
        // 保证仅处理拥有 Alpha 通道的图片
        if (originalBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            // From here on, work happens on a mutable ARGB_8888 copy. When the input is already
            // ARGB_8888, the caller's own bitmap receives the result at the end.
            originalBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, originalBitmap.isMutable());
        }
        // 确保半径处于合理的范围内
        radius = Math.max(0.0F, Math.min(radius, 25.0F));
        // Android 12 及以上使用 RenderEffect 进行模糊
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RenderEffectImageHelper helper = new RenderEffectImageHelper(originalBitmap);
            // Maps the clamped RenderScript range [0, 25] onto [1, 16] for RenderEffect: 25 gives
            // 16, 12.5 gives 8.5, and even 0 gives 1.
            Bitmap blurredBitmap = helper.blur(1.0F + 15.0F * (radius / 25.0F), withColorFilter);
            // The result from blur is a new software copy, or the source itself when no frame
            // arrived, so the helper can be released before returning.
            helper.destroy();
            return blurredBitmap;
        } else {
            // Android 12 以下使用 RenderScript 进行模糊
            RenderScript rs = RenderScript.create(context);
            // The output allocation shares the input's type. The intrinsic uses the input element,
            // which is U8_4 because of the ARGB_8888 conversion above.
            Allocation inAlloc = Allocation.createFromBitmap(rs, originalBitmap);
            Allocation outAlloc = Allocation.createTyped(rs, inAlloc.getType());
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, inAlloc.getElement());
            blur.setInput(inAlloc);
            // setRadius accepts only (0, 25]. Every caller returns early for radius <= 0, so 0
            // never reaches this line.
            blur.setRadius(radius);
            blur.forEach(outAlloc);
            blur.destroy();
            // 如果设置了 withColorFilter，则以透明度为先将 withColorFilter 的颜色混入进去
            if (withColorFilter != null) {
                // Null for Integer 0, which skips the overlay. A String always yields a value.
                Short4 colorFilter = colorToShort4(withColorFilter);
                if (colorFilter != null) {
                    ColorOverlayScript withColorFilterScript = new ColorOverlayScript(rs);
                    withColorFilterScript.setColor(colorFilter);
                    // The overlay runs in place, with the same allocation as input and output.
                    withColorFilterScript.forEachRoot(outAlloc, outAlloc);
                    withColorFilterScript.destroy();
                }
            }
            // Writes the blurred pixels into originalBitmap. That is the returned instance, and it
            // is the caller's bitmap unless a copy was made above.
            outAlloc.copyTo(originalBitmap);
            outAlloc.destroy();
            inAlloc.destroy();
            rs.destroy();
            return originalBitmap;
        }
    }

    /**
     * 使用 RenderScript 对图片进行模糊处理，支持先将图片缩放到原来的指定比例再进行处理
     *
     * @param context         上下文
     * @param originalBitmap  原始图片
     * @param radius          模糊半径 [0(不进行模糊处理), 25]
     * @param withColorFilter 混合色
     * @param scale           处理前需要将图片缩放到原来的指定比例再进行处理 (0, 1]
     * @return 返回模糊处理后的图片
     * 注意：不需要再手动对齐 radius，会在方法内自适应；
     */
    private static Bitmap blurScaled(Context context, Bitmap originalBitmap, float radius, @ColorInt Object withColorFilter, float scale) {
        // radius <= 0 returns the input as is, with no ARGB_8888 conversion and no GPU work.
        if (originalBitmap == null || originalBitmap.isRecycled() || radius <= 0.0F) {
            return originalBitmap;
        }
        // 处理缩放问题
        if (scale > 0.0F && scale != 1.0F) {
            float width = originalBitmap.getWidth();
            float height = originalBitmap.getHeight();
            // Sizes truncate, so 1000x750 at 0.3 becomes 300x225. Scale must keep both sides at
            // least 1 pixel, because createBitmap rejects 0.
            Bitmap scaledBitmap = Bitmap.createBitmap((int) (width * scale), (int) (height * scale), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(scaledBitmap);
            // FILTER_BITMAP_FLAG makes the downscale bilinear rather than nearest-pixel.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            canvas.drawBitmap(originalBitmap, matrix, paint);
            originalBitmap = scaledBitmap;
        }
        // The result keeps the reduced size and is never scaled back up. A given radius therefore
        // blurs relatively more at smaller scales.
        return blurBitmap(context, originalBitmap, radius, withColorFilter);
    }

    /**
     * 使用 RenderScript 对图片进行模糊处理，支持指定长边的最大长度并对图片进行特定比例的缩放处理
     *
     * @param context              上下文
     * @param originalBitmap       原始图片
     * @param radius               模糊半径 [0(不进行模糊处理), 25]
     * @param withColorFilter      混合色
     * @param maxEdge              长边的最大长度
     * @return 返回模糊处理后的图片
     * 注意：不需要再手动对齐 radius，会在方法内自适应；
     */
    private static Bitmap blurDownscaled(Context context, Bitmap originalBitmap, float radius, @ColorInt Object withColorFilter, int maxEdge) {
        if (originalBitmap == null || originalBitmap.isRecycled() || radius <= 0.0F) {
            return originalBitmap;
        }
        // 处理缩放问题
        int w = originalBitmap.getWidth();
        int h = originalBitmap.getHeight();
        int longEdge = Math.max(w, h);
        // maxEdge <= 0 disables the limit. Images already within it keep their size, so this never
        // upscales.
        if (maxEdge > 0 && longEdge > maxEdge) {
            // For example, 4000x3000 with maxEdge 1000 gives scale 0.25 and a 1000x750 result.
            float scale = (1.0F * (float) maxEdge) / longEdge;
            Bitmap scaledBitmap = Bitmap.createBitmap((int) (w * scale), (int) (h * scale), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(scaledBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            canvas.drawBitmap(originalBitmap, matrix, paint);
            originalBitmap = scaledBitmap;
        }
        return blurBitmap(context, originalBitmap, radius, withColorFilter);
    }

    /**
     * 处理图像 - RGB
     *
     * @param context         上下文
     * @param originalBitmap  需要处理的图像
     * @param radius          模糊半径 [0(不进行模糊处理), 25]
     * @param withColorFilter 混合色
     * @param maxEdge         长边的最大长度
     * @return 返回模糊处理后的图片
     * 注意：不需要再手动对齐 radius，会在方法内自适应；
     */
    public static Bitmap process(Context context, Bitmap originalBitmap, float radius, @ColorInt int withColorFilter, int maxEdge) {
        // The int is boxed to Integer, and 0 means no colour overlay.
        return blurDownscaled(context, originalBitmap, radius, withColorFilter, maxEdge);
    }

    /**
     * 处理图像 - ARGB
     * <p>
     * 先进行模糊处理，再将非完全不透明的像素变为纯黑
     *
     * @param context         上下文
     * @param originalBitmap  原始图像 (非 Config.ARGB_8888 时会复制一份)
     * @param radius          模糊处理的半径 [0(不进行模糊处理), 25]
     * @param withColorFilter 混合色
     * @param maxEdge         长边的最大长度
     */
    public static Bitmap processAndTransparentToBlack(Context context, Bitmap originalBitmap, float radius, @ColorInt int withColorFilter, int maxEdge) {
        // Returns null only when the input was null.
        originalBitmap = blurDownscaled(context, originalBitmap, radius, withColorFilter, maxEdge);
        if (originalBitmap != null) {
            int pixelCount = originalBitmap.getWidth() * originalBitmap.getHeight();
            int[] pixels = new int[pixelCount];
            originalBitmap.getPixels(pixels, 0, originalBitmap.getWidth(), 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            for (int i = 0; i < pixels.length; i++) {
                // The unsigned shift yields alpha 0..255. Any pixel not fully opaque, including
                // semi-transparent edges softened by the blur, becomes opaque black.
                if ((pixels[i] >>> 24) != 255) {
                    pixels[i] = 0xFF000000;
                }
            }
            // Returns a new bitmap built from the array, not the blurred one.
            originalBitmap = Bitmap.createBitmap(pixels, originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        return originalBitmap;
    }

    /**
     * 处理图像 - ARGB - 仅处理圆形指定区域
     *
     * @param context         上下文
     * @param originalBitmap  原始图像
     * @param radius          模糊处理的半径 [0(不进行模糊处理), 25]
     * @param withColorFilter 混合色
     * @param scale           处理前需要将图片缩放到原来的指定比例再进行处理 (0, 1]
     * @param circleCenter    在原始图像中圆心的位置 (0~1, 0~1)
     * @param circleRadius    在原始图像中圆形的半径
     */
    public static Bitmap processCircleArea(Context context, Bitmap originalBitmap, float radius, @ColorInt Object withColorFilter
            , float scale, PointF circleCenter, float circleRadius) {
        if (originalBitmap == null || originalBitmap.isRecycled() || radius <= 0.0F) {
            return originalBitmap;
        }
        // 处理缩放问题
        float width = originalBitmap.getWidth();
        float height = originalBitmap.getHeight();
        // Scale is not checked here and must be > 0: 0 gives an empty bitmap and 1/scale below is
        // infinite.
        Bitmap scaledBitmap = Bitmap.createBitmap((int) (width * scale), (int) (height * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        canvas.drawBitmap(originalBitmap, matrix, paint);
        // Detaches the canvas so it can be reused for the result bitmap.
        canvas.setBitmap(null);
        // 处理模糊
        scaledBitmap = blurBitmap(context, scaledBitmap, radius, withColorFilter);
        // 剪切圆形区域
        int diameter = (int) (circleRadius * 2.0F);
        Bitmap resultBitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(resultBitmap);
        // Drawing goes to an offscreen layer over the whole result and is composited on
        // restoreToCount.
        int savedId = canvas.saveLayer(new RectF(canvas.getClipBounds()), null);
        Shader shader = new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // 通过坐标映射的方式，将截取的圆形区域正确转换到目标画布上
        matrix.reset();
        // The offset is in original-image pixels. Centre (0.5, 0.5) on 1000x800 with radius 100
        // gives (400, 300).
        float offsetX = width * circleCenter.x - circleRadius;
        float offsetY = height * circleCenter.y - circleRadius;
        float rescale = 1.0F / scale;
        // Scaling comes before translating, so the offset stays in original units. At scale 0.25,
        // blurred pixel (100, 75) maps to (400, 300) and then to (0, 0).
        matrix.postScale(rescale, rescale);
        matrix.postTranslate(-offsetX, -offsetY);
        shader.setLocalMatrix(matrix);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);
        // Corners outside the circle stay transparent. CLAMP repeats edge pixels where the circle
        // extends past the image.
        canvas.drawCircle(diameter / 2.0F, diameter / 2.0F, circleRadius, paint);
        canvas.restoreToCount(savedId);
        canvas.setBitmap(null);
        return resultBitmap;
    }

    /**
     * 处理图像 - ARGB - 仅处理指定区域
     *
     * @param context         上下文
     * @param originalBitmap  原始图像
     * @param radius          模糊处理的半径 [0(不进行模糊处理), 25]
     * @param withColorFilter 混合色
     * @param scale           处理前需要将图片缩放到原来的指定比例再进行处理 (0, 1]
     * @param rect            在原始图像中的指定区域 (0~1, 0~1, 0~1, 0~1)
     */
    public static Bitmap processRectFArea(Context context, Bitmap originalBitmap, float radius, @ColorInt Object withColorFilter,
                                          float scale, RectF rect) {
        if (originalBitmap == null || originalBitmap.isRecycled() || radius <= 0.0F) {
            return originalBitmap;
        }
        // 处理缩放
        float width = originalBitmap.getWidth();
        float height = originalBitmap.getHeight();
        Bitmap scaledBitmap = Bitmap.createBitmap((int) (width * scale), (int) (height * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        canvas.drawBitmap(originalBitmap, matrix, paint);
        canvas.setBitmap(null);
        // 处理模糊
        scaledBitmap = blurBitmap(context, scaledBitmap, radius, withColorFilter);
        // 剪切区域
        int areaWidth = (int) (rect.width() * width);
        int areaHeight = (int) (rect.height() * height);
        Bitmap resultBitmap = Bitmap.createBitmap(areaWidth, areaHeight, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(resultBitmap);
        Shader shader = new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // 通过坐标映射的方式，将截取的区域正确转换到目标画布上
        matrix.reset();
        // Same mapping as the circle: scale back by 1/scale, then shift the rect's top-left corner
        // to (0, 0).
        float offsetX = width * rect.left;
        float offsetY = height * rect.top;
        float rescale = 1.0F / scale;
        matrix.postScale(rescale, rescale);
        matrix.postTranslate(-offsetX, -offsetY);
        shader.setLocalMatrix(matrix);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);
        canvas.drawRect(0.0F, 0.0F, areaWidth, areaHeight, paint);
        return resultBitmap;
    }

    /**
     * 处理图像 - RGB
     *
     * @param context         上下文
     * @param originalBitmap  需要处理的图像
     * @param radius          模糊半径 [0(不进行模糊处理), 25]
     * @param withColorFilter 混合色
     * @param maxEdge         长边的最大长度
     * @return 返回模糊处理后的图片
     * 注意：不需要再手动对齐 radius，会在方法内自适应；
     */
    public static Bitmap process(Context context, Bitmap originalBitmap, float radius, String withColorFilter, int maxEdge) {
        // The string goes through Color.parseColor, which throws IllegalArgumentException for
        // unknown formats.
        return blurDownscaled(context, originalBitmap, radius, withColorFilter, maxEdge);
    }

    /**
     * 处理图像 - RGB
     *
     * @param context         上下文
     * @param originalBitmap  需要处理的图像
     * @param radius          模糊半径 [0(不进行模糊处理), 25]
     * @param withColorFilter 混合色
     * @param scale           处理前需要将图片缩放到原来的指定比例再进行处理 (0, 1]
     * @return 返回模糊处理后的图片
     * 注意：不需要再手动对齐 radius，会在方法内自适应；
     */
    public static Bitmap process(Context context, Bitmap originalBitmap, float radius, @ColorInt int withColorFilter, float scale) {
        // This overload differs from the maxEdge one only by float versus int. An int literal
        // selects the maxEdge version.
        return blurScaled(context, originalBitmap, radius, withColorFilter, scale);
    }

    /**
     * 处理图像 - RGB
     *
     * @param context         上下文
     * @param originalBitmap  需要处理的图像
     * @param radius          模糊半径 [0(不进行模糊处理), 25]
     * @param withColorFilter 混合色
     * @param scale           处理前需要将图片缩放到原来的指定比例再进行处理 (0, 1]
     * @return 返回模糊处理后的图片
     * 注意：不需要再手动对齐 radius，会在方法内自适应；
     */
    public static Bitmap process(Context context, Bitmap originalBitmap, float radius, String withColorFilter, float scale) {
        return blurScaled(context, originalBitmap, radius, withColorFilter, scale);
    }

    /**
     * 将 color_int 转换为 Short4
     *
     * @param color_int 颜色值
     * @return 返回颜色值对应的四个分量的值 (范围 0~255)，颜色为 0 或无法识别时返回 null
     */
    private static Short4 colorToShort4(Object color_int) {
        if (color_int != null) {
            if (color_int instanceof String) {
                // Any parsed string yields a value, including fully transparent ones. Only Integer
                // 0 counts as no colour.
                int color = Color.parseColor((String) color_int);
                // Component order is R, G, B, A. The & 0xFF masks out sign extension, so
                // 0x80FF0000 gives (255, 0, 0, 128).
                return new Short4((short) ((color >> 16) & 0xFF), (short) ((color >> 8) & 0xFF), (short) (color & 0xFF), (short) ((color >> 24) & 0xFF));
            } else if (color_int instanceof Integer && (Integer) color_int != 0) {
                int color = (int) color_int;
                return new Short4((short) ((color >> 16) & 0xFF), (short) ((color >> 8) & 0xFF), (short) (color & 0xFF), (short) ((color >> 24) & 0xFF));
            }
        }
        return null;
    }

}
