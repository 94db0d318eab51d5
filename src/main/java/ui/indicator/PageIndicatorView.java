/*
 * Draws a horizontal row of equal dots, one per page, and paints the dot for the current page in
 * the active colour on top of its inactive dot. The constructor fixes the page count and creates
 * both paints. setCurrentPage stores a 0-based index and requests a redraw. onMeasure sizes the
 * view to fit the row exactly.
 */
package ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import app.ui.util.ScreenScale;

public class PageIndicatorView extends View {
    private int currentPage = 0;
    private int pageCount= 0;
    private Paint activePaint;
    private Paint inactivePaint;
    /**
     * Diameter of each dot. Circles are drawn with half this as their radius, and the measured
     * height equals it.
     */
    private float dotSize = ScreenScale.scaleByHeight720(16);
    /**
     * Gap between the facing edges of neighbouring dots.
     */
    private float dotSpacing = ScreenScale.scaleByHeight720(14);

    public PageIndicatorView(Context context, int pageCount) {
        super(context);
        this.pageCount = pageCount;
        InitPaints();
    }

    private void InitPaints() {
        this.activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.activePaint.setColor(Color.rgb(103, 69, 153));
        this.inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.inactivePaint.setColor(Color.rgb(165, 134, 177));
    }

    public void setCurrentPage(int page) {
        this.currentPage = page;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Pages are counted from 1 here, so dot i is centred at radius + (i-1)*(spacing+size).
        // With unscaled size 16 and spacing 14, dot 3 is centred at 8 + 2*30 = 68.
        for (int i = 1; i <= this.pageCount; i++) {
            canvas.drawCircle(this.dotSize / 2.0F
                            + this.dotSpacing * (i - 1) + (i - 1) * this.dotSize, this.dotSize / 2.0F,
                    this.dotSize / 2.0F, this.inactivePaint);
        }
        // The current page is 0-based and uses the same formula, so page 0 covers the leftmost
        // dot. It is drawn after the loop so it sits over the inactive dot.
        canvas.drawCircle(this.dotSize / 2.0F
                        + this.dotSpacing * this.currentPage + this.currentPage * this.dotSize,
                this.dotSize / 2.0F,
                this.dotSize / 2.0F, this.activePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's specs are overridden. Width is count*size + (count-1)*spacing, so 3 pages
        // of size 16 and spacing 14 give 48 + 28 = 76. Height is one dot.
        setMeasuredDimension((int)(this.pageCount * this.dotSize
                        + this.dotSpacing * (this.pageCount - 1)),
                (int)this.dotSize);
    }
}
