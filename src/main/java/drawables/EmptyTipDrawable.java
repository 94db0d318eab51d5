/*
 * Draws one line of tip text, loaded from a string resource, centered in whatever bounds it is
 * given. The constructor sets up the paint and measures the text once. setBounds records the width
 * and height that draw uses to place the text, so bounds must be set before the first draw or the
 * text sits near the top-left corner.
 */
package drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.zaldeZo.R;

public class EmptyTipDrawable extends Drawable
{
    private Paint paint = new Paint();

    private String text;
    /**
     * Measured once in the constructor; draw uses only its height, to center the text vertically.
     */
    private Rect textBounds;
    private int width;
    private int height;

    public EmptyTipDrawable( Context context )
    {
        text = context.getString( R.string.material_manage_none_tip );
        textBounds = new Rect();

        paint.setAntiAlias( true );
        paint.setDither( true );
        paint.setTextAlign( Paint.Align.CENTER );
        paint.setColor( 0x99000000 );
        // Converts 13dp to pixels with the device display metrics, so the text bounds measured
        // next match what is drawn.
        paint.setTextSize( TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 13, context.getResources().getDisplayMetrics() ) );
        // Must come after setTextSize, because the measured bounds depend on the size.
        paint.getTextBounds( text, 0, text.length(), textBounds );
    }

    @Override
    public void draw(@NonNull Canvas canvas)
    {
        canvas.save();
        // The x value is the horizontal center because the paint aligns text to CENTER; y is a
        // baseline, so adding the text height before halving centers the glyphs. Example: height
        // 100 and text height 20 give baseline 60, so the text spans about 40 to 60.
        canvas.drawText( text, width / 2f, ( height + textBounds.height() ) / 2f, paint );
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
        // Only the size is kept; draw ignores the left/top offset and positions from the canvas
        // origin.
        width = right - left;
        height = bottom - top;
    }
}
