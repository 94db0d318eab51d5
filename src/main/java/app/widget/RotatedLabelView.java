/*
 * Draws one line of white centred text, rotated by a given angle, with its horizontal centre
 * sliding between two positions as a transition ratio changes. setText measures the text bounds
 * that onDraw and playBounceAnimation use for placement. updateLayout sets alignment, angle and
 * ratio and redraws. The height used for vertical centring comes from setViewHeight or, if never
 * set, from the first size change.
 */
package app.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import app.camera.layout.ScreenScale;

/**
 * 可旋转放置的label
 */

public class RotatedLabelView extends View {

    /**
     * Transition ratio from updateLayout; 0 and 1 are the two end positions used in onDraw.
     */
    private float scale = 1f;
    private String text;
    private int viewHeight;
    private Paint paint = new Paint();
    private Rect textBounds;
    private float textSize;
    private int rotation;
    private int textWidth;
    private int textHeight;
    private boolean alignLeft = false;
    /**
     * Fixed left inset of 32 scaled units, added to every horizontal position below.
     */
    private int offsetX = ScreenScale.scaleBy720(32);
    private int offsetY = ScreenScale.scaleBy720(0);

    public RotatedLabelView(Context context) {
        super(context);

        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
        textBounds = new Rect();

    }

    public void clearText() {
        text = null;
    }

    public void playBounceAnimation() {
        float pivotX;
        if (alignLeft) {
            // The pivot matches the text centre onDraw uses when scale is 1, e.g. offsetX 32 and
            // textWidth 90 with alignLeft false gives pivotX 77.
            pivotX = textHeight;
        } else {
            pivotX = textWidth;
        }
        setPivotX(offsetX * 1f + pivotX / 2);
        setPivotY(offsetY * 1f + viewHeight * 1f / 2);

        // Scales from 1.3 down to 1 over 150 ms, a quick shrink onto the final size.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1.3f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(150);
        set.playTogether(scaleX, scaleY);
        set.start();
    }

    /**
     * @param leftMargin 位置计算方式
     * @param rotation   角度
     * @param scale      位置过渡比例
     */
    public void updateLayout(boolean leftMargin, int rotation, float scale) {
        this.alignLeft = leftMargin;
        this.rotation = rotation;
        this.scale = scale;
        invalidate();
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (text != null) {
            canvas.save();
            float translatedX;
            if (alignLeft) {
                // With alignLeft the centre moves from offsetX + textWidth/2 at scale 0 to offsetX
                // + textHeight/2 at scale 1. For example, offsetX 32, width 90, height 30 and
                // scale 0.5 give 32 + 45 - 15 = 62; the other branch runs the same path in
                // reverse.
                translatedX = offsetX * 1f + (textWidth / 2f + (textHeight - textWidth) * scale / 2);
            } else {
                translatedX = offsetX * 1f + (textHeight / 2f + (textWidth - textHeight) * scale / 2);
            }
            canvas.translate(translatedX, offsetY * 1f + viewHeight / 2f);
            canvas.rotate(rotation, 0, 0);

            paint.reset();
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(0xffffffff);
            // The baseline also shifts with scale, between a third of textHeight at one end and 0
            // at the other, reversed between the two alignments.
            float y = alignLeft ? textHeight * scale / 3 : textHeight * (1f - scale) / 3;
            canvas.drawText(text, 0, y, paint);
            canvas.restore();
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Fills viewHeight only when setViewHeight gave no value, so an explicit height wins over
        // the measured one.
        if (viewHeight == 0) {
            viewHeight = h;
        }
    }

    public void setText(String text) {
        this.text = text;

        paint.reset();
        paint.setTextSize(textSize);
        // Bounds are measured with only textSize set, the same size onDraw uses; text must be
        // non-null here.
        paint.getTextBounds(this.text, 0, this.text.length(), textBounds);
        textWidth = textBounds.width();
        textHeight = textBounds.height();

        invalidate();
    }

}
