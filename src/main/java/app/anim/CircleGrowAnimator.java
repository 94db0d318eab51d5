/*
 * Moves a circle of radius smallCircleSize straight down from ringBottomY over 400 ms with
 * acceleration, invalidating the view each frame. Only centerY changes, and the move ends at
 * screenHeight + bigCircleSize, as derived in AnimDimens.
 */
package app.anim;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class CircleGrowAnimator extends ValueAnimator
{
    public int offsetX;
    private final CircleData circle;
    private View view;
    public int startX;
    public int startY;
    public int startRadius;

    public CircleGrowAnimator(View view)
    {
        this.view = view;

        offsetX = AnimDimens.ringBottomOffset;
        startX = AnimDimens.ringCenterX;
        startY = AnimDimens.ringBottomY;
        startRadius = AnimDimens.smallCircleSize;
        circle = new CircleData(startX, startY, startRadius);

        initAnimation();
    }

    /**
     * Uses the caller's paint as is, so the circle takes whatever color and alpha that paint has.
     */
    public void draw(Canvas canvas, Paint paint)
    {
        canvas.drawCircle(circle.centerX, circle.centerY, circle.radius, paint);
    }

    public void initAnimation()
    {
        setDuration(400);
        setInterpolator(new AccelerateInterpolator());
        setIntValues(circle.centerY, circle.centerY + offsetX);

        addUpdateListener(new AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                int rad = (int) animation.getAnimatedValue();
                circle.centerY = rad;

                view.postInvalidate();

            }
        });
    }
}
