/*
 * Draws a white circle with a soft shadow at a center and radius set by the caller, with an
 * optional line of text centered inside it. Nothing is drawn until show() sets the visible flag.
 * setCircle and setText only store values and do not request a redraw, so their changes appear at
 * the next draw, for example after show().
 */
package ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

/**
 * 显示文字的圆
 */

public class CircleLabelView extends View {
    private float centerX;
    private float centerY;
    private float radius;
    private Paint circlePaint;

    private boolean visible = false;

    private String text;
    private Paint textPaint;
    private boolean hasText = false;
    private int textColor;
    private float textSize;

    public CircleLabelView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The shape shadow from setShadowLayer needs software rendering, so this view is drawn on
        // a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.WHITE);

        circlePaint.setShadowLayer(5, 0, 5, 0x50888888);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // Default text size is 14sp, converted to pixels with the device's display metrics.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getContext().getResources().getDisplayMetrics()));
        textPaint.setColor(Color.BLACK);
    }

    public void setCircle(float centerX, float centerY, float radius){
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }

    public void hide() {
        visible = false;
        invalidate();
    }

    /**
     * Reports this class's own draw flag, not the View's visibility.
     */
    public boolean isVisible(){
        return visible;
    }

    public void show(){
        visible = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (visible){
            canvas.drawCircle(centerX, centerY, radius, circlePaint);
            if (hasText && text != null){
                Paint.FontMetrics metrics = textPaint.getFontMetrics();
                float textWidth = textPaint.measureText(text);
                // Shifts left by half the measured width so the text is centered horizontally on
                // the circle.
                float tx = centerX - textWidth / 2;
                // Puts the baseline so the text's top-to-bottom box is centered on centerY. With
                // top -20 and bottom 5, ty is centerY + 12.5 - 5, which is centerY + 7.5. The
                // glyphs then run from centerY - 12.5 to centerY + 12.5.
                float ty = centerY + (metrics.bottom- metrics.top)/2 - metrics.bottom;;
                canvas.drawText(text, tx, ty, textPaint);
            }
        }
    }

    public void setText(String text){
        // hasText stays true once set, and a null text is skipped in onDraw.
        hasText = true;
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
    }
}
