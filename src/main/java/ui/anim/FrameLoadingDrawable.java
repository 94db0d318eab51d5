/*
 * Loading indicator that plays the frames of an AnimationDrawable resource, one frame per 40 ms
 * while running, and slides the frame vertically as progress adds up. The constructor loads the
 * animation and takes the frame size from its first frame, rasterized by toBitmap. advance turns
 * total progress into a 0..1 ratio and a drawY. draw paints the current frame at drawX, drawY and
 * posts the next frame step on a Handler, whose invalidateSelf brings the next draw. start and
 * stop switch that loop on and off, and setColor swaps in a white animation.
 */
package ui.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import cn.garmevio.communitylib.R;

import app.util2.CommonUtils;

public class FrameLoadingDrawable extends BaseLoadingDrawable {

    /**
     * While true, each draw posts the next frame step.
     */
    private boolean running;
    /**
     * Set while a delayed frame step is queued, so repeated draws queue at most one and the
     * animation advances one frame per 40 ms.
     */
    private boolean stepPending;
    private boolean hidden;

    private int offsetY;
    private int size;
    private RectF frameBounds;
    private RectF tempBounds;

    private Context context;

    private final int maxProgress = 100;
    /**
     * Sum of all advance arguments; only advance changes it.
     */
    private int progress;
    private float progressRatio = 1.0f;
    private Paint paint;

    private float targetAngle;
    private float angle = 180f;

    private int color = 0xff96a8d0;
    private Handler handler;
    private Bitmap frameBitmap;
    private int frameIndex;
    private int frameCount;
    private float frameWidth;
    private int frameHeight;
    private float drawX;
    private float drawY;
    private AnimationDrawable animation;

    public FrameLoadingDrawable(Context context, int size) {
        super(context, size);
        // new Handler() binds to the looper of the constructing thread, so frame steps run on that
        // thread.
        this.handler = new Handler();
        this.context = context;
        this.size = size;
        this.frameBounds = new RectF();
        this.tempBounds = new RectF();
        offsetY = dp(0);
        frameWidth = dp(16);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        animation = (AnimationDrawable) context.getResources().getDrawable(
                R.drawable.poco_up_loading_anim
        );
        final Drawable first = animation.getFrame(0);

        frameBitmap = toBitmap(first);
        frameBitmap = toBitmap(animation.getFrame(0));
        frameCount = animation.getNumberOfFrames();
        frameIndex = 0;
        // The frame size comes from the rasterized first frame and sets the placement in advance
        // and draw.
        frameWidth = frameBitmap.getWidth();
        frameHeight = frameBitmap.getHeight();
    }

    private int dp(int dp) {
        return CommonUtils.dpToPx(dp);
    }

    /**
     * Rasterizes a drawable at its intrinsic size; setBounds is needed because a drawable paints
     * into its bounds. The drawable must report a positive intrinsic width and height, since
     * createBitmap rejects sizes of zero or less.
     */
    private Bitmap toBitmap(Drawable drawable) {
        Bitmap result = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        drawable.setBounds(0, 0,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return result;
    }

    @Override
    public void advance(int progress) {
        this.progress += progress;
        // Maps progress to 0..1 after skipping half the space beside the frame. With size 100 and
        // frameWidth 20, the start is 40 and the span is 60, so progress 70 gives 0.5. Values at
        // or below 40 clamp to 0, and values at or above 100 clamp to 1.
        progressRatio = (this.progress - ((size - frameWidth) / 2f)) * 1f / (size - (size - frameWidth) / 2f);

        if (progressRatio < 0) {
            progressRatio = 0;
        }

        if (progressRatio > 1) {
            progressRatio = 1f;
        }

        // size/2 and frameHeight/2 are integer divisions. With offsetY 0, size 100 and frameHeight
        // 20, ratio 1 gives drawY 40 (centred), 0.5 gives 10, and 0 gives -20, which puts the
        // frame's bottom at offsetY.
        drawY = offsetY + size / 2 - frameHeight / 2 - ((size + frameHeight) * (1 - progressRatio) / 2f);

        invalidateSelf();
    }

    @Override
    public void setColor(int color) {
        // Only Color.WHITE has an effect: it loads the white animation and rasterizes its first
        // frame again; any other colour keeps the current frames.
        if (color == Color.WHITE && context != null) {
            animation = (AnimationDrawable) context.getResources().getDrawable(
                    R.drawable.poco_up_loading_anim_white
            );
            final Drawable first = animation.getFrame(0);

            frameBitmap = toBitmap(first);
            frameBitmap = toBitmap(animation.getFrame(0));
            invalidateSelf();
        }
    }

    @Override
    public void setColors(int[] state) {
    }

    @Override
    public void setCenterY(int offsetY) {
        super.setCenterY(offsetY);
        // drawY is recomputed only in advance, so a new offsetY moves the frame from the next
        // advance call on.
        this.offsetY = offsetY;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        if (!hidden) {
            // Centres the frame horizontally on the canvas; the canvas width is halved with
            // integer division.
            drawX = canvas.getWidth() / 2 - frameWidth / 2;

            Drawable currentFrame = animation.getFrame(frameIndex);
            // Every frame gets the size of the rasterized first frame as its bounds.
            currentFrame.setBounds((int) drawX, (int) drawY,
                    (int) (drawX + frameBitmap.getWidth()),
                    (int) (drawY + frameBitmap.getHeight())
            );
            animation.getFrame(frameIndex).draw(canvas);
        }
        canvas.restore();

        // While running, a draw posts one step 40 ms later unless one is already pending. The
        // step's invalidateSelf causes the next draw, which keeps the loop going until running
        // is false.
        if (running && !stepPending) {
            stepPending = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stepPending = false;
                    // Wraps after the last frame, so with 12 frames the index runs 0 to 11 and
                    // back to 0.
                    frameIndex++;
                    if (frameIndex >= frameCount) {
                        frameIndex = 0;
                    }
                    invalidateSelf();
                }
            }, 40);
        }
    }

    @Override
    public void setRotation(float angle) {

    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void start() {
        hidden = false;
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {

        // Clearing running stops new steps. A step already posted still runs once, advancing one
        // frame and invalidating, and the draw that follows posts nothing.
        running = false;
        angle = 180;
        targetAngle = 0;
        invalidateSelf();
    }

}
