/*
 * Draws a white, anti-aliased oval with a soft grey drop shadow, and optionally a line of black
 * text centred on it. The constructor prepares both paints and puts the view on a software layer
 * before any drawing. setDrawText stores the text and requests a redraw. onDraw paints the oval
 * first and the text on top. onMeasure takes the sizes offered by the parent as exact, so the oval
 * always fills whatever box the view is given.
 */
package colorpick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆形背景
 */

public class CircleTextView extends View {
    private Paint circlePaint; // 为画笔、用于绘制圆形的背景

    private TextPaint textPaint;//文字画笔

    private String text;

    public CircleTextView(Context context) {
        super(context);
        this.circlePaint = new Paint();
        this.circlePaint.setAntiAlias(true);
        this.circlePaint.setColor(Color.WHITE);
        // The shadow has blur radius 3 and is offset 5 px downward. onDraw leaves a 5 px strip at
        // the bottom of the oval's box for it.
        this.circlePaint.setShadowLayer(3, 0, 5, 0x50888888);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, this.circlePaint);//关闭硬件加速

        this.textPaint = new TextPaint();
        this.textPaint.setTextSize(dpToPx(14));
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(Color.parseColor("#000000"));
        this.textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private int dpToPx(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the text height minus the descent moves the baseline so the glyphs sit centred on
        // the given y. For example, with ascent -13 and descent 3, the offset is (16 / 2) - 3 = 5,
        // so the baseline is drawn 5 px below the centre.
        float textOffset = ((this.textPaint.descent() - this.textPaint.ascent()) / 2) - this.textPaint.descent();

        // The oval is inset 2.5 px on each side and 5 px at the bottom, so the shadow is not
        // clipped. For a 100x100 view, the oval spans x 2.5..97.5 and y 0..95.
        RectF arc = new RectF(2.5f, 0, getWidth() - 2.5f, getHeight() - 5);

        canvas.drawOval(arc, this.circlePaint); // 先画出圆形的背景

        // Null and empty text are both skipped, so only the oval is drawn.
        if (!TextUtils.isEmpty(text)) {
            //写字
            canvas.drawText(text, arc.centerX(), arc.centerY() + textOffset, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //View的宽度和高度
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Each spec's size is taken as EXACTLY, whatever its mode. With an UNSPECIFIED spec of
        // size 0, the view measures as 0.
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    public void setDrawText(String text) {
        this.text = text;
        this.invalidate();
    }
}
