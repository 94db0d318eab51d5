/*
 * Blurs one fixed bitmap on the GPU. It records the bitmap into a RenderNode that carries a blur
 * RenderEffect, renders that node through a HardwareRenderer whose surface belongs to an
 * ImageReader, and reads the frame back as a mutable ARGB_8888 bitmap. The constructor wires
 * reader, node and renderer together once, sized to the source. blur can then run, and destroy
 * must come last, because it releases and nulls all three fields.
 */
package com.elnenor.rslibs;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.HardwareRenderer;
import android.graphics.PixelFormat;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.hardware.HardwareBuffer;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import render.hardware.HardwareRendererFactory;
import render.hardware.RenderNodeFactory;

/**
 * RenderEffectImage 方案
 * <p>
 * 特征：
 * 1. 使用 RenderNode 和 RenderEffect 来获得需要的 GPU 能力。
 * 2. 模糊处理必须在 Android 12 以上（S+，SDK 31+）设备使用。
 * 3. 处理结果通过 ImageReader 获取。
 */
@SuppressWarnings({"unused"})
public class RenderEffectImageHelper {
    /** ImageReader 默认的最大图像数量 */
    public static final int DEFAULT_NUMBER_OF_OUTPUT_BITMAPS = 2;
    private ImageReader imageReader;
    private RenderNode renderNode;
    // Held by reference and redrawn on every blur call.
    private final Bitmap source;
    private HardwareRenderer renderer;

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public RenderEffectImageHelper(@NonNull Bitmap source) {
        // Uses two reader buffers.
        this(source, DEFAULT_NUMBER_OF_OUTPUT_BITMAPS);
    }

    /**
     * 构造方法
     *
     * @param source    需要处理的图片
     * @param maxImages ImageReader 可同时获取的最大图像数量
     */
    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public RenderEffectImageHelper(@NonNull Bitmap source, @IntRange(from = 2) int maxImages) {
        this.source = source;
        // The reader matches the source size, so the rendered frame maps pixel for pixel. The GPU
        // usage flags let the renderer draw into its buffers and let them be wrapped as a bitmap.
        imageReader = ImageReader.newInstance(
                source.getWidth(),
                source.getHeight(),
                PixelFormat.RGBA_8888,
                maxImages,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE | HardwareBuffer.USAGE_GPU_COLOR_OUTPUT
        );
        renderNode = RenderNodeFactory.createRenderNode("RenderEffect");
        renderer = HardwareRendererFactory.createHardwareRenderer();
        renderer.setSurface(imageReader.getSurface());
        renderer.setContentRoot(renderNode);
        // The node covers the whole reader surface, so the source drawn at (0, 0) fills the frame.
        renderNode.setPosition(0, 0, imageReader.getWidth(), imageReader.getHeight());
    }

    /**
     * 模糊处理
     *
     * @param radius                模糊半径 [0(不进行模糊处理), 16]
     * @param withColorFilter       混合色
     * @return 返回模糊处理后的图片
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public Bitmap blur(float radius, @ColorInt Object withColorFilter) {
        // 确保半径在限定的范围内
        radius = Math.max(0.0F, Math.min(radius, 16.0F));
        // render 的模式
        RenderEffect renderEffect = RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.MIRROR);
        // 设置模糊
        renderNode.setRenderEffect(renderEffect);
        // 将处理后的像素内容写入到 ImageReader 的画布
        renderNode.beginRecording().drawBitmap(source, 0, 0, null);
        renderNode.endRecording();
        // SyncAndDraw 将画布同步到 ImageReader 中
        renderer.createRenderRequest().setWaitForPresent(true).syncAndDraw();
        // 图像生成，从 ImageReader 获得处理后的图像
        Image image = imageReader.acquireLatestImage();
        if (image == null) {
            // With no frame available, the unblurred source itself is returned, not a copy.
            return source;
        }
        HardwareBuffer buffer = image.getHardwareBuffer();
        if (buffer == null) {
            return source;
        }
        Bitmap bmp_p = Bitmap.wrapHardwareBuffer(buffer, null);
        buffer.close();
        image.close();
        // Copies the wrapped GPU buffer into a mutable software bitmap, so the Canvas below can
        // draw on it.
        Bitmap bitmap = bmp_p.copy(Bitmap.Config.ARGB_8888, true);
        bmp_p.recycle();
        // A String colour is parsed, and a non-zero Integer is used directly; 0 and other types
        // add nothing. drawColor blends over the blur by the colour's alpha, so half-alpha black
        // darkens every pixel by about half.
        if (withColorFilter != null) {
            Canvas canvas = new Canvas(bitmap);
            if (withColorFilter instanceof String) {
                int color = Color.parseColor((String) withColorFilter);
                canvas.drawColor(color);
            } else if (withColorFilter instanceof Integer && (Integer) withColorFilter != 0) {
                canvas.drawColor((int) withColorFilter);
            }
        }
        return bitmap;
    }

    /**
     * 结束该 Helper 的使用 - 释放相关内存
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void destroy() {
        // After these calls the fields are null, so this helper cannot blur again.
        imageReader.close();
        renderNode.discardDisplayList();
        renderer.destroy();
        imageReader = null;
        renderNode = null;
        renderer = null;
    }

    /** 获得该 Helper 中的 ImageReader 对象引用 */
    public ImageReader getImageReader() {
        // Returns null once destroy has run.
        return imageReader;
    }

}
