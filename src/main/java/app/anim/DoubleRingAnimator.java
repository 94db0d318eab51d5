/*
 * Fades out a pair of circles of radius bigCircleSize, placed ringRadius above and below the
 * center point, from alpha 255 to 0 over 500 ms. Each frame sets both alphas, reports the fraction
 * to an optional listener and invalidates the view. draw paints both circles with one private
 * paint copy.
 */
package app.anim;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class DoubleRingAnimator extends ValueAnimator
{
    private final int centerX;
    private final int centerY;
    private CircleData outerRing;
    private CircleData innerRing;
    private Paint paint;
    private int circleRadius;
    private final View view;

    public DoubleRingAnimator(View view)
    {
        this.view = view;
        centerX = AnimDimens.screenCenterX;
        centerY = AnimDimens.centerY;
        int radius = AnimDimens.ringRadius;
        circleRadius = AnimDimens.bigCircleSize;
        innerRing = new CircleData(centerX, centerY - radius, circleRadius);
        outerRing = new CircleData(centerX, centerY + radius, circleRadius);
        initAnimation();
    }

    private void initAnimation()
    {
        setDuration(500);
        setIntValues(255, 0);
        addUpdateListener(new AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                int alpha = (int) animation.getAnimatedValue();
                outerRing.alpha = alpha;
                innerRing.alpha = alpha;
                if (listener != null)
                {
                    // The fraction runs from 1 to 0: alpha 255 gives 1.0, 128 gives about 0.5, and
                    // 0 gives 0.
                    listener.onAlphaChanged(alpha * 1.0f / 255);
                }
                view.postInvalidate();
            }
        });
    }

    public void draw(Canvas canvas, Paint paint1)
    {


        if (paint == null)
        {
            this.paint = new Paint(paint1);
        }

        // Both rings share one alpha and one radius, so the inner ring's values serve for both.
        this.paint.setAlpha(innerRing.alpha);
        canvas.drawCircle(innerRing.centerX, innerRing.centerY, innerRing.radius, this.paint);
        canvas.drawCircle(outerRing.centerX, outerRing.centerY, innerRing.radius, this.paint);
    }

    interface AlphaListener
    {
        void onAlphaChanged(float alpha);
    }

    private AlphaListener listener;

    public void setListener(AlphaListener listener)
    {
        this.listener = listener;
    }


}
