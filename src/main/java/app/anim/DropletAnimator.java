package app.anim;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Moves two equal circles apart vertically from centerY and draws a droplet-shaped bridge between
 * them while their separation is between startOffset and endOffset.
 */
public class DropletAnimator extends ValueAnimator {
    private View view;
    private Path path;

    private CircleData topCircle;
    private CircleData bottomCircle;

    // The variables below are initialized from class AnimDimens

    // center X coordinate of both circles
    private int centerX;

    // resting center Y coordinate of both circles
    private int centerY;

    // the max offset of each circle from centerY
    private int maxOffset;

    // circle radius
    public int radius;

    // where the droplet starts to bridge
    private int startOffset;

    // where the droplet ends to bridge
    private final int endOffset;


    // bridge geometry, seeded on the first frame that draws the bridge
    boolean firstFrame = true;
    private float neckWidth;
    private float initialOffset;
    private float sideOffset;
    private float halfChord;
    private float baseGap;
    private float bridgeSpread;


    public DropletAnimator(View view) {
        this.view = view;

        path = new Path();
        // set up the needed variables
        centerX = AnimDimens.screenCenterX;
        centerY = AnimDimens.centerY;
        maxOffset = AnimDimens.ringRadius;
        radius = AnimDimens.bigCircleSize;
        startOffset = AnimDimens.halfBigSize;
        endOffset = AnimDimens.textOffset;

        topCircle = new CircleData(centerX, centerY, radius);
        bottomCircle = new CircleData(centerX, centerY, radius);

        setUp();
    }



    private void setUp() {
        // Animation values
        setDuration(500);
        // Each circle moves by the animated value in opposite directions, so at the end the
        // centres are 2 * maxOffset apart.
        setFloatValues(0f, maxOffset);


        // Add the update listener for this animator
        addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                topCircle.centerY = (int) (centerY - value);
                bottomCircle.centerY = (int) (centerY + value);
                // postInvalidate works from any thread.
                view.postInvalidate();
            }
        });
    }


    private void drawBridge(Canvas canvas, Paint paint) {
        // The offset of the bottom circle from rest; no bridge below startOffset.
        int spread = bottomCircle.centerY - centerY;
        if (spread < startOffset) return;

        // firstFrame is never reset, so replaying the animator reuses the first run's neckWidth
        // and initialOffset.
        if (firstFrame) {
            // initial values taken from the first bridged frame
            halfChord = spread;
            initialOffset = halfChord;
            // Requires spread <= radius on the first bridged frame, or the square root gets a
            // negative argument.
            sideOffset = (int) Math.sqrt(radius*radius - halfChord*halfChord);
            neckWidth = sideOffset;
            baseGap = centerX - sideOffset;
            bridgeSpread = baseGap;
            firstFrame = false;
        }

        // Shrinks linearly from neckWidth at initialOffset to neckWidth/2 at endOffset, e.g.
        // neckWidth 40, initialOffset 20, endOffset 60, spread 40 gives 30.
        sideOffset = neckWidth - neckWidth/2*(spread - initialOffset)/(endOffset - initialOffset);
        // Distance from a circle's centre to the point on its edge at horizontal offset
        // sideOffset.
        halfChord = (int) Math.sqrt(radius*radius - sideOffset*sideOffset);
        bridgeSpread = (radius - sideOffset) * (neckWidth / sideOffset);
        float leftControlX = centerX - radius + bridgeSpread;
        float rightControlX = centerX + radius - bridgeSpread;
        float midY = centerY;

        float leftEdgeTop = centerX - sideOffset;
        float leftEdgeBottom = bottomCircle.centerY - halfChord;
        float topChordY      = topCircle.centerY + halfChord;
        float rightEdgeX = centerX + sideOffset;
        float rightEdgeBottom = bottomCircle.centerY - halfChord;


        // Stops once the left curve's midpoint reaches the centre line, the point where the neck
        // has closed.
        if ((leftEdgeTop + leftControlX)/2 >=centerX ) {
            return;
        }

        if (spread >= endOffset) {
            return;
        }

        path.reset();

        // left curve
        path.moveTo(leftEdgeTop, topChordY);
        path.quadTo(leftControlX, midY, leftEdgeTop, leftEdgeBottom);

        // bottom chord
        path.lineTo(rightEdgeX, rightEdgeBottom);

        // right curve
        path.quadTo(rightControlX, midY, rightEdgeX, topChordY);

        canvas.drawPath(path, paint);
    }

    private void drawCircle(CircleData circle, Canvas canvas, Paint paint) {
        canvas.drawCircle(circle.centerX, circle.centerY, circle.radius, paint);
    }

    /**
     * Circles always draw; the bridge adds to them only within its spread range.
     */
    public void draw(Canvas canvas, Paint paint) {
        drawCircle(topCircle, canvas, paint);
        drawCircle(bottomCircle, canvas, paint);
        drawBridge(canvas, paint);
    }

}
