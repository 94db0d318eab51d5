/*
 * Animates a large circle centered below the bottom screen edge so that its visible cap rises,
 * overshoots and settles back, fading out while it settles. The animated value is the radius.
 * After each update the view is invalidated, and draw paints the circle with the current alpha
 * using a private copy of the caller's paint.
 */
package app.anim;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class CircleFadeAnimator extends ValueAnimator
{
    private final View view;
    private final int startOffset;
    private final int pulseRadius;
    private final int expandRadius;
    private int alpha;
    private int centerX;
    private int centerY;
    private int radius;
    private int bottomCircleSize;
    private float scaleFactor;
    private Paint paint;


    public CircleFadeAnimator(View view)
    {
        this.view = view;

        this.alpha = 255;
        this.pulseRadius = AnimDimens.pulseRadius;
        this.expandRadius = AnimDimens.expandRadius;
        this.bottomCircleSize = AnimDimens.bottomCircleSize;

        // Chosen so that when the radius is startOffset + pulseRadius, the circle crosses the
        // bottom edge in a chord of half-width bottomCircleSize and rises pulseRadius above it.
        // Example with bottomCircleSize 330 and pulseRadius 93: 117549 / 186 = 631 in integer
        // math, minus 93 gives 538.
        startOffset = (bottomCircleSize * bottomCircleSize + pulseRadius * pulseRadius) / (pulseRadius * 2) - pulseRadius;

        this.centerY = AnimDimens.screenHeight + startOffset;
        this.centerX = AnimDimens.screenCenterXHalf;

        this.scaleFactor = bottomCircleSize / pulseRadius;

        initAnimation();

    }

    private void initAnimation()
    {
        setDuration(500);
        setInterpolator(new DecelerateInterpolator());

        radius = startOffset;
        setIntValues(startOffset, expandRadius + startOffset, pulseRadius + startOffset);
        addUpdateListener(new AnimatorUpdateListener()
        {

            int currentValue;
            int lastValue;
            float progress;

            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {

                lastValue = currentValue;
                currentValue = (int) animation.getAnimatedValue();


                radius = currentValue;

                // Reports only while the radius falls, or at exactly the peak. At the peak, for
                // example 538 + 110, alpha = 17 * 255 / 17 = 255; at the end, 538 + 93, alpha is
                // 0, and progress goes from 110/93 down to 1.0. The first update compares against
                // 0, so it is not reported.
                if (currentValue < lastValue || currentValue == startOffset + expandRadius)
                {
                    alpha = (currentValue - startOffset - pulseRadius) * 255 / (expandRadius - pulseRadius);
                    progress = ((currentValue - startOffset) * 1.0f) / pulseRadius;
                    if (listener != null)
                    {
                        listener.onProgress(alpha * 1.0f / 255, progress);
                    }
                }



                view.postInvalidate();
            }
        });
    }
    boolean running = false;


    public void draw(Canvas canvas, Paint paint)
    {
        if (this.paint == null)
        {
            this.paint = new Paint(paint);
        }

        this.paint.setAlpha(alpha);

        canvas.drawCircle(centerX, centerY, radius, this.paint);

    }

    interface ProgressListener
    {
        void onProgress(float alpha, float circleSize);
    }

    private ProgressListener listener;

    public void setListener(ProgressListener mListener)
    {
        this.listener = mListener;
    }
}
