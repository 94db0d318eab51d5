/*
 * Builds a gradient-stroked ring description for the shutter and hands out that single cached
 * DrawSpec. buildRingDrawable must run before getRingDrawable, which otherwise returns null;
 * RingShutterView builds it in initPaths and reads it again on refresh.
 */
package app.ui.shutter;

import android.content.Context;
import android.graphics.Color;

import app.camera.layout.ScreenScale;
import app.evtaren.util.BitmapTintUtils;
import app.drawing.DrawSpec;
import app.drawing.GradientStyle;
import app.util3.ScreenUtils;

import cn.garmevio.camera3.ui.shutter.ShutterDiscSource;

/**
 * 圆环快门皮肤构建器
 */
public class RingShutterSkin extends ShutterDiscSource {
    private DrawSpec ringDrawable;

    @Override
    public DrawSpec getCurrentDisc() {
        return null;
    }

    @Override
    public boolean hitTest(int x, int y, boolean b) {
        return false;
    }

    @Override
    public DrawSpec getDiscByRatio(float ratio) {
        return null;
    }

    /**
     * 返回已构建的圆环绘制数据，参数不影响结果
     */
    public DrawSpec getRingDrawable(int shutterType, boolean isSpecialRatio) {
        // Gives null until the first build; each later build replaces the cached object.
        return ringDrawable;
    }

    /**
     * 构建渐变圆环的绘制数据
     */
    public void buildRingDrawable(Context context) {
        DrawSpec drawable = new DrawSpec();
        GradientStyle strokeGradient = new GradientStyle();
        // Small screens get a stroke 70% as wide as other screens: 0.7 times the scaled width of
        // 67.
        float strokeRatio = ScreenUtils.isSmallScreen ? 0.7f : 1.0f;
        float ringWidth = ScreenScale.scaleBy720(67) * strokeRatio;
        strokeGradient.setOffset(ScreenScale.scaleBy720(95), ScreenScale.scaleBy720(96))
                .setStroke(ringWidth, ScreenScale.scaleBy720(12))
                .setColors(new int[]{BitmapTintUtils.toStartColor(Color.WHITE), BitmapTintUtils.toEndColor(Color.WHITE)}, new float[]{0.0f, 1.0f})
                .apply();
        // The cached ring is replaced only after its gradient has been configured and applied.
        drawable.setGradients(strokeGradient);
        ringDrawable = drawable;
    }
}
