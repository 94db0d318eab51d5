package app.camera.layout;

import app.util3.ScreenUtils;

/**
 * description： 屏幕宽度适配的工具类
 */
public class ScreenScale {

    /**
     * 以1280*720 , 高宽比为16:9设计稿下，
     * 根据屏幕的高宽比，适配的新宽度
     *
     * @param w 原宽度
     * @return 新宽度
     */
    public static int scaleAdaptive(int w) {
        // The height/width ratio is clamped into buckets. Below 16:9 it becomes 4:3; from 16:9 up
        // to 2 it becomes 16:9; 2 and above is kept.
        float radio = ScreenUtils.screenHeight * 1.0f / ScreenUtils.screenWidth;
        if (radio < 1 / 0.75f) radio = 1 / 0.75f;
        else if (radio > 1 / 0.75f && radio < 1 / 0.5625f) radio = 1 / 0.75f;
        else if (radio >= 1 / 0.5625f && radio < 2) radio = 1 / 0.5625f;
        // Adding 0.5 rounds positive results. On a 1080×1920 screen, w = 100 gives
        // 100·1080·(16/9)/1280 = 150.
        return (int) (w * ScreenUtils.screenWidth * radio / 1280.0f + 0.5f);
    }

    /**
     * 以 16:9、高 1920 的设计稿适配
     *
     * @param w 原宽度
     * @return 新宽度
     */
    public static int scaleBy1920(int w) {
        return (int) (w * ScreenUtils.screenWidth * 16.0f / 9.0f / 1920.0f + 0.5f);
    }

    /**
     * 以 720 设计稿适配
     *
     * @return 新宽度
     */
    public static int scaleBy720(int w) {
        // A 720-wide screen gives back w; a 1080-wide screen gives 1.5·w.
        return (int) (w * ScreenUtils.screenWidth * 1.0f / 720.0f + 0.5f);
    }

    /**
     * 以 1080 设计稿适配
     *
     * @return 新宽度
     */
    public static int scaleBy1080(int w) {
        return (int) (w * ScreenUtils.screenWidth * 1.0f / 1080.0f + 0.5f);
    }
}
