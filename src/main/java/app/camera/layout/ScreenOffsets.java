/*
 * Computes vertical pixel offsets for a preview of a given ratio from the screen size held in
 * ScreenUtils. The bottom offset is a notch part plus a bar part. The top offset is what is left
 * of the screen height after subtracting the bottom offset and the screen width times the ratio.
 */
package app.camera.layout;

import app.util3.ScreenUtils;

public class ScreenOffsets {

    /**
     * 根据屏幕及底部导航栏的高度及比例，计算顶部的偏移量
     *
     * @param radio 宽高比，为 0 或大于 16:9 时返回 0
     */
    public static int computeTopOffset(float radio) {
        radio = normalizeRatio(radio);
        // Example: a 1080×2340 screen with no notch and ratio 1 gives a bottom offset of 150 +
        // 150, so the top offset is round(2340 − 300 − 1080) = 960.
        if (radio == 0 || radio > 1920f / 1080) return 0;
        // 底部导航栏 + 底部刘海+ 比例高度
        return Math.round(ScreenUtils.screenHeight - computeBottomOffset(radio) - ScreenUtils.screenWidth * radio);
    }

    /**
     * 导航栏及刘海的高度，或者刘海高度
     *
     * @param radio 宽高比，为 0 或大于 16:9 时返回 0
     */
    public static int computeBottomOffset(float radio) {
        radio = normalizeRatio(radio);
        if (radio == 0 || radio > 1920f / 1080) {
            return 0;
        }
        // 刘海+导航栏(包括刘海的高度)
        return computeNotchOffset(radio) + computeBarHeight(radio);
    }

    /**
     * 将接近 9:16 的比例归一化为 9:16
     */
    private static float normalizeRatio(float ratio) {
        // Snaps values near 9/16 to exactly 9f/16 so that the float equality test in
        // computeBarHeight matches. computeBarHeight does not normalize on its own.
        if (ratio != 0 && ratio > 0.5615f && ratio < 0.5635f) return 9f / 16;
        return ratio;
    }

    /**
     * 导航栏的高度，包含底部刘海的情况
     *
     * @param radio 宽高比
     */
    public static int computeBarHeight(float radio) {
        if (radio == 9f / 16) return ScreenScale.scaleBy720(100) + Math.round(ScreenUtils.screenWidth * (1 - radio) / 2);
        if (radio == 1) return ScreenScale.scaleBy720(100);
        return 0;
    }

    /**
     * 刘海的高度
     *
     * @param radio 宽高比
     */
    public static int computeNotchOffset(float radio) {
        int exclusiveNotchOffset;
        // 23/12 is about 1.917 as height over width. The 100 design pixels scale to 150 on a
        // screen 1080 pixels wide.
        if (radio <= 1920f / 1080 && ScreenUtils.screenHeight * 1f / ScreenUtils.screenWidth > 23 / 12f) {
            exclusiveNotchOffset = ScreenScale.scaleBy720(100);
            if (ScreenUtils.hasNotch) exclusiveNotchOffset += ScreenUtils.notchHeight;
        } else {
            exclusiveNotchOffset = 0;
        }
        return exclusiveNotchOffset;
    }
}
