/*
 * Fills its bounds with a background and draws two thin divider lines. A vertical line near the
 * left runs from the top down to a horizontal line that spans the full width. setHighlighted
 * switches between two color schemes and redraws. setBounds supplies the width and height used for
 * the fill and the horizontal line. The intrinsic size is the screen width by a scaled fixed
 * height.
 */
package drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.camera.layout.ScreenScale;
import app.util3.ScreenUtils;

public class LineGridDrawable extends Drawable
{
    private Paint paint = new Paint();
    private int width;
    private int height;
    private int intrinsicWidth = ScreenUtils.screenWidth;
    /**
     * Scaled with the same ScreenScale helpers that draw uses for the line positions, so both
     * scale together.
     */
    private int intrinsicHeight = ScreenScale.scaleAdaptive( 460 );
    private int lineWidth = ScreenScale.scaleBy720( 1 );
    private boolean highlighted;

    public LineGridDrawable( )
    {

    }

    public void setHighlighted( boolean highlighted )
    {
        this.highlighted = highlighted;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas)
    {
        canvas.save();

        // Clearing the paint also clears the stroke width from the last draw, which is why it is
        // set again below.
        paint.reset();
        paint.setAntiAlias( true );
        paint.setDither( true );
        // The background and line colors below both depend on highlighted, so each background gets
        // its own line color.
        paint.setColor( highlighted ? -1 : 0x66000000 );
        canvas.drawRect( 0, 0, width, height, paint );

        paint.setColor( highlighted ? 0x1a000000 : 0x1affffff );
        paint.setStrokeWidth( lineWidth );
        // The vertical line ends at the y where the horizontal line sits, so the two meet.
        canvas.drawLine( ScreenScale.scaleBy720( 132 ), 0, ScreenScale.scaleBy720( 132 ), ScreenScale.scaleAdaptive( 80 ), paint );
        // Spans the full current width, so it follows the bounds rather than the intrinsic width.
        canvas.drawLine( 0, ScreenScale.scaleAdaptive( 80 ), width, ScreenScale.scaleAdaptive( 80 ), paint );

        canvas.restore();
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int i)
    {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter)
    {

    }

    @Override
    public int getIntrinsicHeight()
    {
        return intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth()
    {
        return intrinsicWidth;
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
        width = right - left;
        height = bottom - top;
    }
}
