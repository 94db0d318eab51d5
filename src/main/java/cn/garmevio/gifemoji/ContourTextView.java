/*
 * Draws text with an outline by painting it twice in onDraw: first as a stroke in the contour
 * color, then filled in the fill color on top. setColors only stores the two colors, and each pass
 * pushes its color in through TextView's internal current-color field before drawing.
 */
package cn.garmevio.gifemoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;

import app.util3.ScreenUtils;

public class ContourTextView extends AppCompatTextView {

    private Paint paint;
    private int contourColor;//轮廓颜色
    private int fillColor;//字体填充颜色
    private String lastText;

    public ContourTextView(Context context) {
        super(context);
        paint = getPaint();
    }

    /**
     * TextView's own draw resets its paint from that field, so setting only the paint color would
     * not last; above API 28 it returns at once and neither color changes.
     */
    private void setTextColorUseReflection(int color) {
        if(Build.VERSION.SDK_INT > 28) {
            return;
        }
        try {
            Field field = TextView.class.getDeclaredField("mCurTextColor");
            field.setAccessible(true);
            field.set(this,color);
            field.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        paint.setColor(color);
    }

    /**
     * 设置轮廓颜色和字体填充颜色
     */
    public void setColors(int contourColor, int fillColor) {
        this.contourColor = contourColor;
        this.fillColor = fillColor;
    }

    /**
     * 重写onDraw绘制轮廓
     */
    @Override
    protected void onDraw(Canvas canvas) {


        lastText = this.getText().toString();

        if(lastText != null && !lastText.equals("")) {

            //设置文字颜色
            setTextColorUseReflection(contourColor);

            paint.setAntiAlias(true);  //抗锯齿
            paint.setFilterBitmap(true);
            paint.setStrokeWidth(ScreenUtils.scale(3));
            paint.setStyle(Paint.Style.STROKE);
            // Outline pass, drawn first so the fill pass drawn next lands on top of it.
            super.onDraw(canvas);

            //填充字体
            setTextColorUseReflection(fillColor);
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
        }

        // Draws the fill for non-empty text, or a plain draw when the text is empty.
        super.onDraw(canvas);
    }
}
