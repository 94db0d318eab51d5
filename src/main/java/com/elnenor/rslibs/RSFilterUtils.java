/*
 * Applies a colour lookup table or a blend-mode overlay to a bitmap through RenderScript kernels,
 * writing the result back into the caller's bitmap and returning that same bitmap. The lookupTable
 * overloads all end in the float version. Each GPU path creates its own RenderScript context and
 * allocations, runs the kernel with one allocation as both input and output, copies it back, then
 * destroys everything. Any Throwable is printed and swallowed, so callers always get a bitmap
 * back, never an exception.
 */
package com.elnenor.rslibs;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import scripts.BlendCompositeScript;
import scripts.LookupTableScript;

/**
 * RenderScript - 滤镜效果处理工具
 * <p>
 * 使用 Renderscript 而不是 Java 来实现滤镜效果，目前支持处理以下效果：
 * 1. LUT 查找表
 * 2. 混合模式叠加
 */
@SuppressWarnings({"unused", "deprecation"})
public class RSFilterUtils {

    /**
     * LUT 查找表 - 完全强度
     *
     * @param context   上下文
     * @param rawBitmap 原始图片
     * @param lutBitmap LUT表
     */
    public static Bitmap lookupTable(Context context, Bitmap rawBitmap, Bitmap lutBitmap) {
        // Full strength, so the table's colours fully replace the originals.
        return lookupTable(context, rawBitmap, lutBitmap, 1.0F);
    }

    /**
     * LUT 查找表
     *
     * @param context     上下文
     * @param rawBitmap   原始图片
     * @param lutBitmap   LUT表
     * @param strengthInt 强度 [0, 255]
     */
    public static Bitmap lookupTable(Context context, Bitmap rawBitmap, Bitmap lutBitmap, int strengthInt) {
        // Float division maps the byte range onto [0, 1]. For example, 255 gives 1.0 and 128 gives
        // about 0.502. Values outside [0, 255] are clamped by the float overload.
        return lookupTable(context, rawBitmap, lutBitmap, strengthInt / 255.0F);
    }

    /**
     * LUT 查找表
     *
     * @param context  上下文
     * @param rawBitmap   原始图片
     * @param lutBitmap   LUT表
     * @param strength 强度 [0.0, 1.0]
     */
    public static Bitmap lookupTable(Context context, Bitmap rawBitmap, Bitmap lutBitmap, float strength) {
        // Null or recycled inputs are returned unchanged without touching RenderScript.
        if (rawBitmap == null || rawBitmap.isRecycled() || lutBitmap == null || lutBitmap.isRecycled()) {
            return rawBitmap;
        }
        // 强度范围为 [0.0, 1.0]
        strength = Math.max(0.0F, Math.min(1.0F, strength));
        // 强度为0，则直接返回原始图片
        if (strength == 0.0F) {
            // After clamping, zero or any negative strength ends here, skipping the context and
            // allocation cost.
            return rawBitmap;
        }
        try {
            RenderScript rs = RenderScript.create(context);
            Allocation inAlloc = Allocation.createFromBitmap(rs, rawBitmap);
            Allocation lutAlloc = Allocation.createFromBitmap(rs, lutBitmap);
            // 开始处理
            LookupTableScript lookupS = new LookupTableScript(rs);
            // The table and strength are set before prepare() and the kernel run, and that order
            // is kept.
            lookupS.setLut(lutAlloc);
            lookupS.setStrength(strength);
            lookupS.prepare();
            // Input and output are the same allocation, so the copyTo below overwrites rawBitmap
            // itself, not a copy.
            lookupS.forEachRoot(inAlloc, inAlloc);
            inAlloc.copyTo(rawBitmap);
            // 销毁 · 释放内存
            inAlloc.destroy();
            lutAlloc.destroy();
            lookupS.destroy();
            rs.destroy();
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        return rawBitmap;
    }

    /**
     * 按指定混合模式叠加滤镜效果
     *
     * @param opacity 不透明度 [0, 100]
     */
    public static Bitmap composite(Context context, Bitmap rawBitmap, Bitmap overlayBitmap, int blendModeIndex, int opacity) {
        // 参数检查
        if (rawBitmap == null || rawBitmap.isRecycled() || overlayBitmap == null || overlayBitmap.isRecycled()) {
            return rawBitmap;
        }
        try {
            RenderScript rs = RenderScript.create(context);
            Allocation topAlloc = Allocation.createFromBitmap(rs, rawBitmap);
            Allocation underAlloc = Allocation.createFromBitmap(rs, overlayBitmap);
            // 处理混合模式
            BlendCompositeScript blendCompositeS = new BlendCompositeScript(rs);
            blendCompositeS.setOverlay(underAlloc);
            blendCompositeS.setBlendMode(blendModeIndex);
            // Converts a percentage to a byte with integer math. For example, 50 gives 12750 / 100
            // = 127 and 100 gives 255. Multiplying first matters, because 50 / 100 would already
            // truncate to 0.
            blendCompositeS.setOpacity(255 * opacity / 100);
            // Only the rawBitmap allocation is iterated; the overlay reaches the kernel through
            // setOverlay.
            blendCompositeS.forEachRoot(topAlloc, topAlloc);
            topAlloc.copyTo(rawBitmap);
            // 销毁 · 释放内存
            topAlloc.destroy();
            underAlloc.destroy();
            blendCompositeS.destroy();
            rs.destroy();
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        return rawBitmap;
    }

}
