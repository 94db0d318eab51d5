/*
 * Draws white L-shaped corner marks for a camera framing overlay. Each of the four corner
 * callbacks paints two filled bars that meet at the canvas origin, while the center and side
 * callbacks draw nothing. Bar length and thickness come from fixed screen-scaled sizes and grow by
 * 1.25 when the caller passes isScaled.
 */
package app.overlay;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;

import sticker2.CameraSetupCallback;
import app.util3.ScreenUtils;

public class RectOverlay extends CameraSetupCallback {
    private int         color = 0xffffffff;
    private float       scale = 1.25f;
    private Paint       paint = new Paint();
    /**
     * Bar length from ScreenUtils.scale(94). If scale returns an int, the +1, /2 and *2 steps
     * round an odd value up to an even one, so 95 becomes 96.
     */
    private float width = (ScreenUtils.scale(94) + 1) / 2 * 2;
    /**
     * Bar thickness, built the same way from ScreenUtils.scale(2).
     */
    private float height = (ScreenUtils.scale(2) + 1) / 2 * 2;

    public RectOverlay(Activity activity, int faceWidth, int faceHeight, Listener listener) {
        super(activity, faceWidth, faceHeight, listener);
        // These are set after super, so they replace whatever the constructor of
        // CameraSetupCallback assigned: an opaque white frame and a black mask with alpha 0x8c.
        frameColor = 0xffffffff;
        maskColor = 0x8c000000;
    }

    @Override
    public void drawBottomCenter(Canvas canvas, boolean isScaled) {
    }

    @Override
    public void drawCenter(Canvas canvas, boolean isScaled) {
    }

    // L 形角标：横条向右，竖条向上
    @Override
    public void drawLeftBottom(Canvas canvas, boolean isScaled) {
        // All corners share one Paint, so each draw resets it before setting style and color.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        float sx, sy;
        float width2 = width / 2.0f;
        // sx is half the bar length and sy the bar thickness, each scaled when isScaled is set and
        // rounded to whole pixels. With width 96 and height 2, scaled: sx = 60 and sy = (int)(2.5
        // + 0.5) = 3.
        sx = (int) ((isScaled ? width2 * scale : width2) + 0.5f);
        sy = (int) ((isScaled ? height * scale : height) + 0.5f);
        float negSy = -sy;
        // Both bars are 2*sy thick and reach sy past the origin, so they overlap in a square at
        // the corner.
        canvas.drawRect(negSy, negSy, sx, sy, paint);
        canvas.drawRect(negSy, -sx, sy, sy, paint);
    }

    @Override
    public void drawLeftCenter(Canvas canvas, boolean isScaled) {

    }

    // L 形角标：横条向右，竖条向下
    @Override
    public void drawLeftTop(Canvas canvas, boolean isScaled) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        float sx, sy;
        float half = width / 2.0f;
        sx = (int) ((isScaled ? half * scale : half) + 0.5f);
        sy = (int) ((isScaled ? height * scale : height) + 0.5f);
        float negSy = -sy;
        // Horizontal bar from -sy to sx; vertical bar from -sy down to sx, the same 2*sy width.
        canvas.drawRect(negSy, negSy, sx, sy, paint);
        canvas.drawRect(negSy, negSy, sy, sx, paint);
    }

    // L 形角标：横条向左，竖条向上
    @Override
    public void drawRightBottom(Canvas canvas, boolean isScaled) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        float sx, sy;
        float width2 = width / 2.0f;
        sx = (int) ((isScaled ? width2 * scale : width2) + 0.5f);
        sy = (int) ((isScaled ? height * scale : height) + 0.5f);
        float negSx = -sx;
        float negSy = -sy;
        // This mirrors the left corners: the horizontal bar runs from -sx to sy, ending sy past
        // the origin.
        canvas.drawRect(negSx, negSy, sy, sy, paint);
        canvas.drawRect(negSy, negSx, sy, sy, paint);
    }

    @Override
    public void drawRightCenter(Canvas canvas, boolean isScaled) {
    }

    // L 形角标：横条向左，竖条向下
    @Override
    public void drawRightTop(Canvas canvas, boolean isScaled) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        float sx, sy;
        float half = width / 2.0f;
        sx = (int) ((isScaled ? half * scale : half) + 0.5f);
        sy = (int) ((isScaled ? height * scale : height) + 0.5f);
        float negSy = -sy;
        // Same horizontal bar as drawRightBottom, paired with a vertical bar that runs from -sy
        // down to sx.
        canvas.drawRect(-sx, negSy, sy, sy, paint);
        canvas.drawRect(negSy, negSy, sy, sx, paint);
    }
}
