/*
 * Fills its bounds with a single-color rounded rectangle. setColor and setCornerRadius set the
 * paint color and the radii, and setBounds copies the bounds into the rectangle that draw fills.
 * Neither setter calls invalidateSelf, so a change appears only on the next draw requested
 * elsewhere.
 */
package drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundRectDrawable extends Drawable
{
    /**
     * Holds the full bounds, left/top offset included, and is drawn as is.
     */
    private RectF rect = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * A stored copy; the color actually drawn is the one set on the paint.
     */
    private int color;
    private int radiusX;
    private int radiusY;

    public RoundRectDrawable( )
    {

    }

    public void setColor( int color )
    {
        this.color = color;
        paint.setColor( color );
    }

    /**
     * The x and y radii are kept apart, so corners may be elliptical.
     */
    public void setCornerRadius( int x, int y )
    {
        radiusX = x;
        radiusY = y;
    }

    @Override
    public void draw(@NonNull Canvas canvas)
    {
        canvas.save();
        canvas.drawRoundRect( rect, radiusX, radiusY, paint );
        canvas.restore();
    }

    @Override
    public void setAlpha(int i)
    {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter)
    {

    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setBounds( int left, int top, int right, int bottom )
    {
        super.setBounds( left, top, right, bottom );
        // Copies the bounds directly, so the rounded rectangle fills exactly the drawable's area.
        rect.set( left, top, right, bottom );
    }
}
