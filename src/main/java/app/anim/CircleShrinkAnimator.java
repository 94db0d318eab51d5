/*
 * Grows a circle at the screen center from radius 0 to bigCircleSize over 500 ms, raising its
 * alpha in step with the radius and invalidating the view each frame.
 */
package app.anim;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class CircleShrinkAnimator extends ValueAnimator
{
    private final View view;
    private int centerX;
    private int centerY;
    private CircleData circle;
    private int maxRadius;
    private Paint paint;

    public CircleShrinkAnimator(View view)
    {
        this.view = view;


        this.centerX = AnimDimens.screenCenterX;
        this.centerY = AnimDimens.centerY;
        this.maxRadius = AnimDimens.bigCircleSize;
        circle = new CircleData(centerX, centerY, maxRadius);

        initAnimation();
    }

    private void initAnimation()
    {
        int endRadius = circle.radius;
        setDuration(500);
        setIntValues(0, circle.radius);
        addUpdateListener(new AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {

                int rad = (int) animation.getAnimatedValue();
                circle.radius = rad;
                // Alpha tracks the radius linearly: with endRadius 123, radius 61 gives 61 * 255 /
                // 123 = 126, and the full radius gives 255.
                circle.alpha = circle.radius * 255 / endRadius;
                view.postInvalidate();
            }
        });
    }

    public void draw(Canvas canvas, Paint paint1)
    {
        // The paint is copied on the first draw only, so later changes to the caller's paint do
        // not reach this circle; only its alpha is updated each frame.
        if (paint == null)
        {
            this.paint = new Paint(paint1);
        }
        this.paint.setAlpha(circle.alpha);
        canvas.drawCircle(circle.centerX, circle.centerY, circle.radius, this.paint);
    }
}
