/*
 * Draws a filled horizontal bar whose width follows progress divided by max. Each frame moves the
 * drawn fraction up by 0.025 and calls invalidate until it reaches the target. setProgress only
 * invalidates when no animation is running, because a running animation keeps redrawing itself. A
 * zero max draws nothing.
 */
package com.velrivex.common.threaddetail.threaddetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.view.View;

public class ProgressView2 extends View {

    /**
     * The value -1 means no max has been set yet. For example, 0 / -1 gives a fraction no greater
     * than zero, so only a 5% stub is drawn.
     */
    private int progressMaxValue = -1;


    private int progress = 0;


    private float animationProgress = 0.0f;

    private boolean isAnimating = false;


    public ProgressView2(Context context) {
        super(context);
    }


    public void reset() {
        // Restarts the bar from a 5% stub rather than from zero.
        this.animationProgress = 0.05f;
        this.progressMaxValue = -1;
        this.progress = 0;
    }

    public void setProgress(int max, int progress) {

        this.progressMaxValue = max;
        this.progress = progress;

        // While animating, onDraw already schedules the next frame and reads the new values there.
        if (!isAnimating) {
            invalidate();
        }
    }

    public int getProgressMaxValue() {
        return this.progressMaxValue;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();

        if (width <= 0 || height <= 0) {
            return;
        }

        // A max of zero would make the division below produce infinity or NaN, so nothing is
        // drawn.
        if (this.progressMaxValue == 0) {
            return;
        }

        canvas.save();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        float progValue = (float) this.progress / (float) this.progressMaxValue;

        if (progValue < 0) {
            progValue = 0;
        }

        if (progValue > 1) {
            progValue = 1;
        }

        // For example, with max 100 and progress 40 the target is 0.4, reached from 0.05 in about
        // 14 frames.
        this.animationProgress += 0.025f;

        // This branch also handles a target that has dropped. The bar snaps straight down, because
        // the drawn fraction only ever grows in steps.
        if (this.animationProgress >= progValue) {
            this.isAnimating = false;
            this.animationProgress = progValue;

            // A zero or negative target still draws a 5% stub.
            if (progValue <= 0) {
                this.animationProgress = 0.05f;
            }

            RectF rectF = new RectF(0f, 0f, width * this.animationProgress, height);

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xfff5808e);
            canvas.drawRect(rectF, paint);

        }
        else {
            this.isAnimating = true;
            RectF rectF = new RectF(0f, 0f, width * this.animationProgress, height);

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xfff5808e);
            canvas.drawRect(rectF, paint);
            // This schedules the next step, which keeps the loop running until the drawn fraction
            // catches up.
            invalidate();
        }

    }
}
