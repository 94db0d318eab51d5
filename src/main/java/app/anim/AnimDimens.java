/*
 * Holds screen-derived pixel sizes and positions shared by the circle animators, computed when the
 * class loads from the ScreenUtils screen size and the ScreenScale helpers. The animators copy
 * these values in their constructors, so initDimens must have run with the final screen size
 * before any animator is built. Calling it again later does not change animators that already
 * exist.
 */
package app.anim;

import app.ui.util.ScreenScale;
import app.util3.ScreenUtils;

public class AnimDimens
{
    
    public static int bigCircleSize;
    public static int smallCircleSize;
    public static int screenHeight;
    public static int screenCenterX;
    public static int screenCenterXHalf;
    public static int centerY;
    public static int ringCenterX;
    public static int ringBottomY;
    public static int ringBottomOffset;
    public static int ringRadius;
    public static int halfBigSize;
    public static int textOffset;
    public static int ringSpacingOuter;
    public static int bottomCircleSize;
    public static int pulseRadius;
    public static int expandRadius;
    public static int fadeOffsetY;
    public static int fadeRadius;
    public static int ringWidth;
    public static int ringSpacing;

    static
    {
        initDimens();
    }


    public static void initDimens()
    {
        bigCircleSize = ScreenScale.scaleAdaptive1280_720(123);
        smallCircleSize = ScreenScale.scaleAdaptive1280_720(40);
        ringSpacingOuter = ScreenScale.scaleByWidth1280(80);

        //中间小圆X坐标
        screenCenterX = ScreenUtils.screenWidth / 2;
        //中间小圆中心点Y坐标 = 屏幕中心点高度 + 下移的高度
        centerY = ScreenUtils.screenHeight / 2 + ScreenScale.scaleByWidth1280(121);

        //圆环X坐标，与中心点X一致
        ringCenterX = ScreenUtils.screenWidth / 2;
        // Worked example, assuming screenHeight 1280, a scaled downshift of 121, smallCircleSize
        // 40 and bigCircleSize 123: centerY = 640 + 121 = 761, ringBottomY = 801, and
        // ringBottomOffset = 1280 - 801 + 123 = 602. In general ringBottomY + ringBottomOffset
        // equals screenHeight + bigCircleSize, 1403 here.
        ringBottomY = centerY + smallCircleSize;
        ringBottomOffset = ScreenUtils.screenHeight - ringBottomY + bigCircleSize;

        ringRadius = ScreenScale.scaleByWidth1280(167);
        textOffset = bigCircleSize + ScreenScale.scaleByWidth1280(25);

        bottomCircleSize = ScreenScale.scaleAdaptive1280_720(330);
        pulseRadius = ScreenScale.scaleAdaptive1280_720(93);
        expandRadius = ScreenScale.scaleAdaptive1280_720(110);


        fadeOffsetY = ScreenScale.scaleByWidth1280(288);
        fadeRadius = ScreenScale.scaleByWidth1280(46);


        halfBigSize = bigCircleSize / 2;
        screenCenterXHalf = ScreenUtils.screenWidth / 2;
        screenHeight = ScreenUtils.screenHeight;

        ringWidth = ScreenScale.scaleByWidth1280(147);
        ringSpacing = ScreenScale.scaleByWidth1280(78);
    }
}
