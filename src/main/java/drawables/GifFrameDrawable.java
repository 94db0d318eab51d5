/*
 * Plays a nine-frame bitmap animation, scaled to a fixed square size and centered in the bounds,
 * while playback is on. The constructor decodes every frame from resources up front. draw picks
 * the frame from the time elapsed since playback started, then calls invalidateSelf to ask for the
 * next draw, so the loop keeps running only while playing is true. Turning playback off makes the
 * next draw clear the start time, so a restart begins again at the first frame. setBounds supplies
 * the area the frame is centered in.
 */
package drawables;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;

public class GifFrameDrawable extends Drawable
{
    private Bitmap[] frames;
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG );
    private int width;
    private int height;
    /**
     * Zero means playback has not started; draw sets it on the first playing draw and clears it on
     * any draw while stopped.
     */
    private long startTime;
    /**
     * Integer math gives 1000 / 9 = 111 ms per frame, about nine frames per second.
     */
    private long frameDuration = 1000 * 1 / 9;
    /**
     * Side length in pixels of each drawn frame.
     */
    private int frameSize = ScreenUtils.scale( 70 );
    private boolean playing;

    public GifFrameDrawable( Context context )
    {
        frames = new Bitmap[9];
        frames[0] = BitmapFactory.decodeResource( context.getResources(), R.drawable.seekbar_gif_1 );
        frames[1] = BitmapFactory.decodeResource( context.getResources(), R.drawable.seekbar_gif_2 );
        frames[2] = BitmapFactory.decodeResource( context.getResources(), R.drawable.seekbar_gif_3 );
        frames[3] = BitmapFactory.decodeResource( context.getResources(), R.drawable.seekbar_gif_4 );
        frames[4] = BitmapFactory.decodeResource( context.getResources(), R.drawable.seekbar_gif_5 );
        frames[5] = BitmapFactory.decodeResource( context.getResources(), R.drawable.seekbar_gif_6 );
        frames[6] = BitmapFactory.decodeResource( context.getResources(), R.drawable.seekbar_gif_7 );
        frames[7] = BitmapFactory.decodeResource( context.getResources(), R.drawable.seekbar_gif_8 );
        frames[8] = BitmapFactory.decodeResource( context.getResources(), R.drawable.seekbar_gif_9 );
    }

    private Bitmap getCurrentFrame()
    {
        long t = System.currentTimeMillis() - startTime;
        // Counts whole frame periods elapsed; 250 ms gives p = 2.
        int p = (int)Math.floor( t * 1.0f / frameDuration );
        // Subtracting one, with the clamp below, keeps frame 0 up for two periods (p of 0 and 1
        // both give index 0); after that the index is p - 1.
        int i = p - 1;
        if( i < 0 )
        {
            i = 0;
        }
        if( frames != null && frames.length > 0 )
        {
            // Wraps the index so playback loops; with nine frames, i = 10 shows frame 1.
            int m = i % frames.length;
            if( m >= 0 && m < frames.length )
            {
                return frames[m];
            }
        }
        return null;
    }

    public void setPlaying( boolean playing )
    {
        this.playing = playing;
        // Forces a draw, which either starts the loop or resets the start time.
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas)
    {
        canvas.save();
        if( playing )
        {
            if( startTime == 0 )
            {
                startTime = System.currentTimeMillis();
            }
            Bitmap frame = getCurrentFrame();
            if( frame != null )
            {
                matrix.reset();
                // The scale comes from frame width alone and is applied to both axes. The
                // centering below assumes the scaled frame is also frameSize tall, which holds for
                // square frames.
                float scale = frameSize * 1.0f / frame.getWidth();
                matrix.postScale( scale, scale );
                // Applied after scaling, so the offsets are in destination pixels; integer
                // division rounds them to whole pixels.
                matrix.postTranslate( ( width - frameSize ) / 2, ( height - frameSize ) / 2 );
                canvas.drawBitmap( frame, matrix, paint );
            }
            // Asks for another draw right away; this is what advances the animation while playing.
            invalidateSelf();
        }
        else
        {
            // Cleared so that the next time playback turns on, elapsed time starts from zero.
            startTime = 0;
        }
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
        this.width = right - left;
        this.height = bottom - top;
    }
}
