/*
 * Converts a design size to pixels by the ratio of a screen dimension to a design baseline,
 * rounding to the nearest pixel by adding 0.5 before truncating. The ByWidth methods divide
 * screenHeight and the ByHeight ones divide screenWidth, e.g. scaleByWidth1280(100) on a 1920-tall
 * screen gives 1920 × 100 / 1280 = 150.
 */
package app.ui.util;

import app.util3.ScreenUtils;

public class ScreenScale {
    public static int scaleByWidth1280(int dp) {
        return (int) (ScreenUtils.screenHeight * dp / (float) 1280 + 0.5f);
    }

    public static int scaleByWidth1920(int dp) {
        return (int) (ScreenUtils.screenHeight * dp / (float) 1920 + 0.5f);
    }

    public static int scaleAdaptive1280_720(int dp) {
        // Ratios above 0.5625 use the height-based method and the rest the width-based one, so
        // exactly 0.5625 picks scaleByHeight720.
        if (ScreenUtils.screenRatio > 0.5625f) {
            return scaleByWidth1280(dp);
        }
        return scaleByHeight720(dp);
    }

    public static int scaleAdaptive1920_1080(int dp) {
        if (ScreenUtils.screenRatio > 0.5625f) {
            return scaleByWidth1920(dp);
        }
        return scaleByHeight1080(dp);
    }

    /**
     * 给出 1334 下的对应间距， 并在 1334*750 下自适应调整间距
     *
     * @return 当前设备屏幕的间距大小
     */
    public static int scaleAdaptive1334_750(int dp) {
        // Unlike the other adaptive methods this uses >=, so a ratio of exactly 0.5625 takes the
        // 1334 path.
        if (ScreenUtils.screenRatio >= 0.5625f) {
            return scaleByWidth1334(dp);
        }
        return scaleByHeight750(dp);
    }

    public static int scaleByWidth1334(int dp) {
        return (int) (ScreenUtils.screenHeight * dp / (float) 1334 + 0.5f);
    }

    public static int scaleByHeight750(int dp) {
        return (int) (ScreenUtils.screenWidth * dp / (float) 750 + 0.5f);
    }

    public static int scaleByHeight720(int dp) {
        return (int) (ScreenUtils.screenWidth * dp / (float) 720 + 0.5f);
    }

    public static int scaleByHeight1080(int dp) {
        return (int) (ScreenUtils.screenWidth * dp / (float) 1080 + 0.5f);
    }
}
