/*
 * Fills its bounds with an anti-aliased pill shape in one paint colour: setBounds copies the
 * bounds into a float rectangle, and draw rounds the corners with half the shorter side across and
 * half the height down.
 */
package app.loader;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundRectDrawable extends Drawable {
    private Paint fillPaint;
    private RectF bounds;

    public RoundRectDrawable(int strokeColor) {
        fillPaint = new Paint();
        fillPaint.setColor(strokeColor);
        fillPaint.setAntiAlias(true);
        bounds = new RectF();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int height = (int) (bounds.bottom - bounds.top);
        int width = (int) (bounds.right - bounds.left);
        // The radii use integer halves: 100x30 bounds give rx = 15 and ry = 15, so the ends are
        // full semicircles, while 20x50 gives rx = 10 and ry = 25.
        canvas.drawRoundRect(this.bounds, width > height ? height / 2 : width / 2, height / 2, fillPaint);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Calling super first keeps getBounds() in step with the float copy that draw reads.
        super.setBounds(left, top, right, bottom);
        bounds.set(left, top, right, bottom);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
