/*
 * Draws white edge fades over its area. A top band fades from opaque white to transparent, and a
 * band toward the bottom fades back to opaque white; the bottom band's strength can be adjusted at
 * runtime.
 */
package ui2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.view.View;

public class ShadowView extends View {
    private Paint topPaint;
    private Paint bottomPaint;

    private float topRatio;
    private float bottomRatio;

    public ShadowView(Context context) {
        super(context);
        topPaint = new Paint();
        topPaint.setAntiAlias(true);
        topPaint.setDither(true);

        bottomPaint = new Paint();
        bottomPaint.setAntiAlias(true);
        bottomPaint.setDither(true);

        // These are band limits as fractions of height. The top band covers 0 to 19% and the
        // bottom band 56% to 100%, for example 0–190 and 560–1000 on a 1000-pixel-tall view.
        topRatio = 0.19f;
        bottomRatio = 0.56f;
    }

    public float getBottomAlpha() {
        return bottomPaint.getAlpha() / 255f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG));
        canvas.drawRect(0, 0, getWidth(), getHeight() * topRatio, topPaint);
        canvas.drawRect(0, getHeight() * bottomRatio, getWidth(), getHeight(), bottomPaint);
        canvas.restore();
    }

    /**
     * The gradients use pixel coordinates derived from the height, so they are rebuilt on every
     * size change, and onDraw relies on them having been set here.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // White fading out from the top edge and fading in towards the bottom edge
        Shader shader = new LinearGradient(0, 0, 0, h * topRatio, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        topPaint.setShader(shader);

        shader = new LinearGradient(0, h * bottomRatio, 0, h, 0x00FFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP);
        bottomPaint.setShader(shader);
    }

    public void setBottomAlpha(float alpha) {
        // Maps 0–1 onto 0–255 with truncation, so 0.5 gives 127 and getBottomAlpha then returns
        // about 0.498. The paint's alpha scales the whole bottom gradient.
        bottomPaint.setAlpha((int) (alpha * 0xFF));
        invalidate();
    }
}
