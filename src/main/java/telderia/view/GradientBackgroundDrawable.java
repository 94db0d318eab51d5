/*
 * Drawable that fills its bounds with a two-colour linear gradient and then lays a translucent
 * black rectangle over it to darken it. The gradient endpoints are fixed at construction, while
 * setColors can change the colours. draw rebuilds the shader from the current fields on every
 * call, so new colours appear on the next draw.
 */
package telderia.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GradientBackgroundDrawable extends Drawable {

    /**
     * The endpoints are canvas coordinates, not fractions of the bounds; CLAMP repeats the end
     * colours beyond them.
     */
    private float startX;
    private float startY;
    private float endX;
    private float endY;

    private int startColor;
    private int endColor;

    private Paint fillPaint;
    private Paint filterPaint;

    public GradientBackgroundDrawable(float startX, float startY, float endX, float endY, int startColor, int endColor) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;

        this.startColor = startColor;
        this.endColor = endColor;

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        filterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        filterPaint.setStyle(Paint.Style.FILL);
        // Black with alpha 0x1a (about 10%), drawn over the gradient.
        filterPaint.setColor(0x1a000000);
    }

    /**
     * A null positions array spreads the two colours evenly between the endpoints. draw calls this
     * method itself, so outside callers need not.
     */
    public void updateShader() {
        Shader shader = new LinearGradient(
            startX, startY,
            endX, endY,
            new int[]{startColor, endColor},
            null,
            Shader.TileMode.CLAMP
        );

        fillPaint.setShader(shader);
    }

    public void setColors(int startColor, int endColor) {
        // -1 means keep the current colour for that end. The method does not invalidate, so the
        // change shows only when the drawable is next drawn.
        if (startColor != -1) {
            this.startColor = startColor;
        }
        if (endColor != -1) {
            this.endColor = endColor;
        }
    }

    /**
     * Alpha and colour-filter requests are ignored, so the gradient is always drawn as configured.
     */
    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        updateShader();
        Rect rect = getBounds();
        canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, fillPaint);
        // The overlay is drawn second so it tints the gradient under it.
        canvas.drawRect(rect, filterPaint);
    }
}
