/*
 * Shows a frame-by-frame bitmap animation as a loading indicator that slides into view as pull
 * progress accumulates. advance() converts the pulled distance into the frame's top position.
 * draw() paints the current frame of the animation-list drawable at the canvas's horizontal
 * centre. While running, draw() also posts a 30 ms Handler step that advances the frame index,
 * wraps it and redraws. The frame size is taken from frame 0 in the constructor.
 */
package ui.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import cn.garmevio.communitylib.R;

import app.util2.CommonUtils;

public class PmixLoadingDrawable extends BaseLoadingDrawable
{
    private final int maxValue = 100;
    private int size;
    private float frameWidth;
    private int frameHeight;
    private Bitmap frameBitmap;
    private Paint paint;
    private int progress;
    private int centerY;
    private RectF arcBounds;
    private RectF bounds;
    private boolean running = false;
    /**
     * True from posting a frame step until it runs; this keeps at most one step queued at a time.
     */
    private boolean stepPending = false;
    private boolean hidden = false;
    private float startAngle = 180;
    private float sweepAngle;
    private int color = 0xFF96A8D0;
    private AnimationDrawable animation;
    private int frameCount;
    /**
     * The no-argument constructor ties this Handler to the constructing thread's Looper, so that
     * thread must have one; the frame steps run there.
     */
    private Handler handler = new Handler();
    private int frameIndex;
    private float left;
    private float top;
    private float fraction = 1;

    public PmixLoadingDrawable(Context context, int size)
    {
        super(context, size);
        this.size = size;
        arcBounds = new RectF();
        bounds = new RectF();
        centerY = dp(0);
        frameWidth = dp(16);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);

        // The resource must resolve to an AnimationDrawable, otherwise this cast throws
        // ClassCastException.
        animation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.pmix_loading_anim);
        frameBitmap = toBitmap(animation.getFrame(0));
        frameBitmap = toBitmap(animation.getFrame(0));
        frameCount = animation.getNumberOfFrames();
        frameIndex = 0;
        // The bitmap's measured width overrides the earlier dp(16) value, and every frame is drawn
        // at frame 0's dimensions.
        frameWidth = frameBitmap.getWidth();
        frameHeight = frameBitmap.getHeight();
    }

    private int dp(int v)
    {
        return CommonUtils.dpToPx(v);
    }

    private Bitmap toBitmap(Drawable drawable)
    {
        // Bitmap.createBitmap throws IllegalArgumentException if the intrinsic width or height is
        // zero or negative.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void advance(int value)
    {
        this.progress += value;
        // Example: size 100 and frameWidth 40 give (progress - 30) / 70, so progress 65 gives 0.5;
        // the result is clamped to 0..1.
        this.fraction = (this.progress - (this.size - this.frameWidth) / 2f) / (this.size - (this.size - this.frameWidth) / 2f);
        if (this.fraction < 0)
        {
            this.fraction = 0;
        }
        if (this.fraction > 1)
        {
            this.fraction = 1;
        }
        // Fraction 1 centres the frame on centerY + size / 2; fraction 0 raises it by (size +
        // frameHeight) / 2, leaving its bottom near centerY. Before the first advance(), top
        // remains 0.
        this.top = centerY + this.size / 2 - this.frameHeight / 2 - (this.size + this.frameHeight) * (1 - this.fraction) / 2f;
        invalidateSelf();
    }

    @Override
    public void setColor(int v)
    {
    }

    @Override
    public void setColors(int[] colors)
    {
    }

    @Override
    public void setCenterY(int value)
    {
        super.setCenterY(value);
        this.centerY = value;
    }

    @Override
    public void draw(Canvas canvas)
    {
        canvas.save();
        {
            if (!this.hidden)
            {
                // Horizontal centring uses the canvas width on every draw, while the vertical
                // position comes only from advance().
                this.left = canvas.getWidth() / 2 - this.frameWidth / 2f;
                this.animation.getFrame(this.frameIndex).setBounds((int) this.left, (int) this.top, (int) (this.left + this.frameBitmap.getWidth()), (int) (this.top + this.frameBitmap.getHeight()));
                this.animation.getFrame(this.frameIndex).draw(canvas);
            }
        }
        canvas.restore();
        // While running, a draw posts one step unless one is already pending. The step's
        // invalidate triggers the next draw, so a redraw from advance() adds no extra step.
        if (running && !stepPending)
        {
            stepPending = true;
            // Advance to the next animation frame after a short delay
            this.handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    stepPending = false;
                    frameIndex++;
                    if (frameIndex >= frameCount)
                    {
                        frameIndex = 0;
                    }
                    invalidateSelf();
                }
            }, 30);
        }
    }

    @Override
    public void setRotation(float value)
    {
    }

    @Override
    public boolean isRunning()
    {
        return this.running;
    }

    @Override
    public void start()
    {
        hidden = false;
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop()
    {
        // Any step already posted still runs once and redraws; that draw finds running false and
        // schedules nothing more.
        running = false;
        startAngle = 180;
        sweepAngle = 0;
        invalidateSelf();
    }
}
