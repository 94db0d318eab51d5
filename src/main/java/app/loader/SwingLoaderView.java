/*
 * Draws a white ring, with an optional bitmap inside, hanging from the top centre of the view on a
 * faint quadratic-curve rope, and animates it with three value animators. Update listeners only
 * write shared fields such as angle, offset, control and sweep and then invalidate, while onDraw
 * chooses a draw routine by state; each routine translates to the top point so the rope hangs from
 * local (0, 0). A finished swing chains into a stretch and the stretch back into a swing, and a
 * release begun by startRelease returns to swinging 500 ms after it ends. The intercepted flag
 * breaks these chains, and reset rebuilds the geometry from the view width.
 */
package app.loader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.ui.util.ScreenScale;

public class SwingLoaderView extends View {
    private Bitmap bitmap;
    private Paint paint, pathPaint;
    /**
     * Ring stroke width; reset sizes the ring so the outer edge of this stroke lands at
     * bitmapSize.
     */
    private final int strokeWidth = ScreenScale.scaleByWidth1280(4);
    /**
     * Half the drawn width of the bitmap and also the distance from the rope end to the ring
     * centre.
     */
    private final int bitmapSize = ScreenScale.scaleByWidth1280(23);
    private ValueAnimator swingAnimator, stretchAnimator, releaseAnimator;
    /**
     * 是否拦截动画
     */
    private boolean intercepted = false;
    /**
     * 摇摆动画
     */
    private static final int ANIMATION_SWING = 1;
    /**
     * 拉伸动画
     */
    private static final int ANIMATION_STRETCH = 2;
    /**
     * 释放动画
     */
    private static final int ANIMATION_RELEASE = 3;
    /**
     * 当前动画
     */
    private int state = ANIMATION_SWING;
    /**
     * 摇摆动画的角度
     */
    private float angle = 0;
    /**
     * 释放动画的弧心角
     */
    private float sweep = 0;
    /**
     * 拉伸和释放时的偏移量
     */
    private float offset = 0;
    /**
     * 控制点的X坐标
     */
    private float control = 0f;
    /**
     * 圆的基本大小
     */
    public static final float BASE_SIZE = ScreenScale.scaleByWidth1280(20);
    /**
     * 组成绳子线条的三个点
     */
    private Point2 topPoint, midPoint, bottomPoint;
    /**
     * 拉伸时控制点的放大系数
     */
    private float scale = 1.3f;
    /**
     * Reused on every frame to place the bitmap and reset before each use.
     */
    private Matrix bitmapMatrix = new Matrix();
    /**
     * 当前圆的信息
     */
    private Circle circle;
    /**
     * 释放动画使用的基本大小
     */
    public float baseRadius;
    /**
     * 当前圆的大小
     */
    public float radius;
    /**
     * 振幅
     */
    private float amplitude;
    /**
     * 最小和最大偏移量
     */
    private float maxOffset, minOffset, wobble;
    private Path path;
    private RectF bounds = new RectF();

    public SwingLoaderView(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        pathPaint.setColor(Color.WHITE);
        pathPaint.setAlpha(102);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(ScreenScale.scaleByWidth1280(2));
        path = new Path();
        reset();
        // 摇摆动画角度，实际情况为绳子的末端角
        swingAnimator = new ValueAnimator();
        // Twenty-one keyframes give twenty equal segments of 150 ms, so the rope swings out to ±3,
        // ±5, ±6, ±3 and ±1 degrees and ends straight at 0.
        swingAnimator.setDuration(3000);
        swingAnimator.setFloatValues(0, 3, 0, -3, 0, 5, 0, -5, 0, 6, 0, -6, 0, 3, 0, -3, 0, 1, 0, -1, 0);
        swingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        swingAnimator.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also fires after a cancel, so this flag tells a natural finish apart
            // from a cancel by setIntercept or startRelease.
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
                canceled = false;
                // Set here because the swing is restarted from the stretch end, the delayed
                // release end and setIntercept(false).
                state = ANIMATION_SWING;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When intercepted, the rope goes back to its rest shape instead of chaining into
                // the stretch.
                if (intercepted) {
                    reset();
                    invalidate();
                } else if (!canceled) {
                    // State is switched before start so the first stretch frame is drawn by
                    // drawStretch.
                    state = ANIMATION_STRETCH;
                    stretchAnimator.start();
                }
            }
        });
        // 拉伸动画
        stretchAnimator = new ValueAnimator();
        stretchAnimator.setFloatValues(0, 10);
        stretchAnimator.setDuration(900);
        stretchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                control = 0;
                float value = (float) animation.getAnimatedValue();
                // With B = bottomPoint.y, amplitude = -0.4B, maxOffset = 0.8B, minOffset = -0.56B
                // and wobble = 0.16B, so offset runs 0 → -0.4B (lifted) → 0.4B (dropped below
                // rest) → -0.16B → 0 and ends where the swing starts; control bends the rope
                // sideways only up to value 6.
                if (value <= 3) {
                    offset = (value / 3.0f) * amplitude;
                    control = offset * scale;
                } else if (value <= 6) {
                    offset = amplitude + maxOffset * ((value - 3) / 3f);
                    control = scale * (amplitude - amplitude * (value - 3) / 3f);
                } else if (value <= 9) {
                    offset = maxOffset + amplitude + minOffset * ((value - 6) / 3f);
                } else if (value <= 10) {
                    offset = maxOffset + amplitude + minOffset + wobble * ((value - 9));
                }
                invalidate();
            }
        });
        stretchAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Closes the loop back to the swing, whose start listener sets the state.
                if (!intercepted) swingAnimator.start();
            }
        });
        // 释放动画，像弹簧一眼
        releaseAnimator = new ValueAnimator();
        // Eleven units over 900 ms with deceleration; sweep is a rotation in degrees while offset
        // and control bend the rope in pixels, and both scale with baseRadius.
        releaseAnimator.setFloatValues(0, 11);
        releaseAnimator.setDuration(900);
        releaseAnimator.setInterpolator(new DecelerateInterpolator());
        releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // With baseRadius 20 the rotation passes 0, 10, 20 (value 2), 0 (5), -5 (6), 0
                // (7), 6.67 (8), 0 (9), -3.33 (10) and 0 (11), a damped swing that comes to rest
                // upright.
                if (value <= 2) {
                    if (value <= 1) {
                        // Over the first two units the rope's control point is pulled 20 px to the
                        // negative side and back.
                        offset = -baseRadius * value;
                        control = -baseRadius * value;
                    } else {
                        offset = -Math.abs(baseRadius * (value - 2));
                        control = -Math.abs(baseRadius * (value - 2));
                    }
                    sweep = Math.abs(baseRadius * value / 2);
                } else if (value <= 6) {
                    if (value <= 5) {
                        offset = Math.abs(baseRadius * (value - 2) / 6);
                        control = Math.abs(baseRadius * (value - 2) / 6);
                        sweep = baseRadius - Math.abs(baseRadius * (value - 2) / 3);
                    } else {
                        offset = Math.abs(baseRadius * (6 - value) / 2);
                        control = Math.abs(baseRadius * (6 - value) / 2);
                        sweep = -Math.abs(baseRadius * (value - 5) / 4);
                    }
                } else if (value <= 8) {
                    if (value <= 7) {
                        offset = -Math.abs(baseRadius * (value - 6) / 4);
                        control = -Math.abs(baseRadius * (value - 6) / 4);

                        sweep = -Math.abs(baseRadius * (7 - value) / 4);
                    } else {
                        offset = -Math.abs(baseRadius * (8 - value) / 4);
                        control = -Math.abs(baseRadius * (8 - value) / 4);
                        sweep = Math.abs(baseRadius * (value - 7) / 3);
                    }
                } else if (value <= 10) {
                    if (value <= 9) {
                        offset = -Math.abs(baseRadius * (value - 9) / 6);
                        control = -Math.abs(baseRadius * (value - 9) / 6);
                        sweep = Math.abs(baseRadius * (value - 9) / 3);
                    } else {
                        offset = Math.abs(baseRadius * (9 - value) / 6);
                        control = Math.abs(baseRadius * (9 - value) / 6);
                        sweep = -Math.abs(baseRadius * (value - 9) / 6);
                    }
                } else if (value <= 11) {
                    // Only the rotation moves in the last unit; offset and control keep their
                    // previous values.
                    sweep = -Math.abs(baseRadius * (value - 11) / 6);
                }
                invalidate();
            }
        });
        releaseAnimator.addListener(new AnimatorListenerAdapter() {
            // Same role as the swing flag: a release cancelled by startRelease must not schedule
            // another swing.
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
                canceled = false;
                state = ANIMATION_RELEASE;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) return;
                // Rests 500 ms before swinging again and re-checks intercepted, since it may
                // change during the wait.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!intercepted) {
                            state = ANIMATION_SWING;
                            swingAnimator.start();
                        }
                    }
                }, 500);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Listeners change state at each transition, so the next frame is already drawn with the
        // new routine.
        switch (state) {
            case ANIMATION_SWING:
                drawSwing(canvas);
                break;
            case ANIMATION_STRETCH:
                drawStretch(canvas);
                break;
            case ANIMATION_RELEASE:
                drawRelease(canvas);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rope and ring x positions come from getWidth(), which is 0 when initialize runs, so the
        // geometry is recomputed once the size is known.
        reset();
    }


    /**
     * 摇摆动画
     */
    public void drawSwing(Canvas canvas) {
        canvas.save();
        // With the origin at the rope's fixed top end, the rotation pivots there and the rope and
        // ring swing together.
        canvas.translate(topPoint.x, 0);
        canvas.rotate(angle);
        path.reset();
        path.moveTo(0, 0);
        // The sine term becomes the control point's x and the cosine term its y; at angle 0 this
        // is (0, 0.2 × midPoint.y), on the straight rope, and at 6 degrees x is about 0.021 ×
        // midPoint.y.
        float controlY = (float) (midPoint.y * Math.sin(angle * Math.PI / 180)) * 0.2f;
        float controlX = (float) (midPoint.y * Math.cos(angle * Math.PI / 180)) * 0.2f;
        path.quadTo(controlY, controlX, 0, bottomPoint.y);
        canvas.drawPath(path, pathPaint);
        if (bitmap != null) {
            bitmapMatrix.reset();
            // Sizes the bitmap to 2 × bitmapSize across; a 92 px bitmap with bitmapSize 23 gets a
            // factor of 0.5.
            float scale = bitmapSize * 2f / (float) bitmap.getWidth();
            // Moves the bitmap centre, using half its width on both axes, onto the ring centre,
            // then scales about that point so the centre stays put.
            bitmapMatrix.setTranslate(-bitmap.getWidth() / 2, circle.y - bitmap.getWidth() / 2);
            bitmapMatrix.postScale(scale, scale, 0, circle.y);
            canvas.drawBitmap(bitmap, bitmapMatrix, null);
        }
        // Drawn after the bitmap so the ring outline covers the bitmap's edge.
        canvas.drawCircle(0, circle.y, circle.radius, paint);
        canvas.restore();
    }

    /**
     * 拉伸动画
     */
    private void drawStretch(Canvas canvas) {
        canvas.save();
        canvas.translate(topPoint.x, 0);
        path.reset();
        // No rotation here: the rope stays vertical while offset shifts its middle control point,
        // and its end moves by two thirds as much.
        path.moveTo(0, topPoint.y);
        path.quadTo(control, midPoint.y + offset, control / 2, bottomPoint.y + offset * 2 / 3);
        canvas.drawPath(path, pathPaint);
        if (bitmap != null) {
            bitmapMatrix.reset();
            float scale = bitmapSize * 2f / (float) bitmap.getWidth();
            bitmapMatrix.postTranslate(control / 2 - bitmap.getWidth() / 2, circle.y + offset * 2 / 3 - bitmap.getWidth() / 2);
            bitmapMatrix.postScale(scale, scale, control / 2, circle.y + offset * 2 / 3);
            canvas.drawBitmap(bitmap, bitmapMatrix, null);
        }
        // The ring follows the rope end; with offset = -0.4B it sits about 0.27B above rest.
        canvas.drawCircle(control / 2, circle.y + offset * 2 / 3, circle.radius, paint);
        canvas.restore();
    }

    /**
     * 释放动画
     */
    private void drawRelease(Canvas canvas) {
        canvas.save();
        canvas.translate(topPoint.x, 0);
        // Rotates by sweep degrees about the fixed top end; the rope end and ring keep their rest
        // distance while only the control point bends.
        canvas.rotate(sweep);
        path.reset();
        path.moveTo(0, 0);
        path.quadTo(control, midPoint.y + offset, 0, bottomPoint.y);
        canvas.drawPath(path, pathPaint);
        if (bitmap != null) {
            bitmapMatrix.reset();
            float scale = bitmapSize * 2f / (float) bitmap.getWidth();
            bitmapMatrix.setTranslate(-bitmap.getWidth() / 2, circle.y - bitmap.getWidth() / 2);
            bitmapMatrix.postScale(scale, scale, 0, circle.y);
            canvas.drawBitmap(bitmap, bitmapMatrix, null);
        }
        canvas.drawCircle(0, circle.y, circle.radius, paint);
        canvas.restore();
    }

    /**
     * Restores rest geometry and clears every animation value; baseRadius returns to 20 even after
     * startRelease scaled it.
     */
    public void reset() {
        baseRadius = 20;
        radius = BASE_SIZE;
        sweep = 0;
        angle = 0;
        control = 0;
        offset = 0;
        if (topPoint == null) topPoint = new Point2();
        topPoint.x = getWidth() / 2;
        topPoint.y = 0;
        if (bottomPoint == null) bottomPoint = new Point2();
        bottomPoint.x = getWidth() / 2;
        bottomPoint.y = ScreenScale.scaleByWidth1280(67);
        if (midPoint == null) midPoint = new Point2();
        midPoint.x = getWidth() / 2;
        midPoint.y = bottomPoint.y * 2.0f / 4;
        if (circle == null) circle = new Circle();
        // Subtracting half the stroke puts the ring's outer edge at bitmapSize, matching the
        // bitmap's half width.
        circle.radius = bitmapSize - strokeWidth / 2;
        circle.x = getWidth() / 2;
        // The ring centre sits bitmapSize below the rope end, so the top of the ring's outer edge
        // touches the rope.
        circle.y = bottomPoint.y + bitmapSize;
        // Negative because topPoint.y is 0, giving amplitude = -0.4B so the stretch first lifts
        // the ring; the next three values derive from its size.
        amplitude = (topPoint.y - bottomPoint.y) * 2 / 5;
        maxOffset = Math.abs(amplitude) * 2;
        minOffset = -Math.abs(amplitude * 1.4f);
        wobble = Math.abs(amplitude * 0.4f);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clears animation values and redraws so the new bitmap appears in place.
        reset();
        invalidate();
    }

    /**
     * 设置是否中断动画
     */
    public void setIntercept(boolean intercept) {
        // A running release is never cut short; its delayed end re-checks the flag. A running
        // stretch is also left to finish, and its end listener then skips the swing.
        this.intercepted = intercept;
        if (this.intercepted) {
            // 释放动画未在播放时才中断
            if (!releaseAnimator.isRunning()) {
                // 中断摇摆动画，正在播放的情况直接取消
                swingAnimator.cancel();
                if (!stretchAnimator.isRunning()) {
                    // 切换到释放动画状态并重置绘制参数
                    state = ANIMATION_RELEASE;
                    // Release state with every value zero shows the rope hanging straight and
                    // still.
                    reset();
                    invalidate();
                }
            }
        } else {
            // Restarts the loop only when nothing is animating, so an ongoing animation is not
            // restarted.
            if (!releaseAnimator.isRunning() && !swingAnimator.isRunning() && !stretchAnimator.isRunning()) {
                state = ANIMATION_SWING;
                swingAnimator.start();
            }
        }
    }

    public void stopAll() {
        // Listeners are removed before cancelling so the cancel callbacks cannot chain into
        // another animation.
        releaseAnimator.removeAllListeners();
        swingAnimator.removeAllListeners();
        stretchAnimator.removeAllListeners();
        releaseAnimator.cancel();
        swingAnimator.cancel();
        stretchAnimator.cancel();
    }

    public void startRelease(float percentage) {
        // A release already past half its progress may be restarted, so repeated calls retrigger
        // it; earlier calls are ignored.
        if (!releaseAnimator.isRunning() || (releaseAnimator.getAnimatedFraction() >= 0.5f && releaseAnimator.isRunning())) {
            // Cancelling sets each listener's canceled flag, so the swing does not chain into a
            // stretch and the old release does not schedule a swing.
            swingAnimator.cancel();
            releaseAnimator.cancel();
            releaseAnimator.cancel();
            state = ANIMATION_RELEASE;
            // percentage scales the release: 0.5 gives a peak rotation of 10 degrees and a 10 px
            // rope bend.
            baseRadius = 20 * percentage;
            radius = BASE_SIZE * percentage;
            releaseAnimator.start();
        }
    }

    /**
     * Coordinate holders created once by reset and updated in place afterwards.
     */
    static class Point2 {
        float x, y;
    }

    static class Circle {
        float x, y;
        float radius;
    }
}
