/*
 * Draws a circular progress ring: a full circle in the background colour, with a clockwise arc
 * over it in the arc colour that starts at the top, plus optional text below the ring. Progress is
 * kept as a sweep angle in degrees. It is set either from a 0–1 fraction or from a progress/total
 * pair, and both setters invalidate so onDraw repaints. Size, colours and text start as field
 * defaults scaled to screen width, and the three-argument constructor then overrides them from XML
 * attributes.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garmevio.communitylib.R;

import app.util2.CommonUtils;

public class ArcProgressBar extends View {

    private float radius = CommonUtils.scaleByScreenWidth(40);//半径
    private float strokeWidth = CommonUtils.scaleByScreenWidth(10); // 圆环的宽度
    private int backgroundColor = Color.GRAY ; // 圆环的颜色
    private int arcColor = Color.WHITE; // 圆环进度的颜色
    private int centerX, centerY; // 圆点的坐标
    /**
     * Sweep in degrees, truncated to whole degrees by both progress setters.
     */
    private float angle;
    private String text;//target text

    private int textColor; // 字体颜色
    private float textSize = CommonUtils.scaleByScreenWidth(20);

    public ArcProgressBar(Context context){
       this(context,null);
    }
    //将progress百分比转换为弧度
    public void setProgressRatio(float progress,float total){
        angle = (int) ((progress / total) * 360);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre is recomputed from the current size on every draw, so the ring follows size
        // changes.
        centerX=getWidth()/2;
        centerY=getHeight()/2;


        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);
        canvas.drawCircle(centerX,centerY,radius,paint);
        paint.setColor(arcColor);
        RectF arcRectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // In canvas angles 270° is twelve o'clock and a positive sweep runs clockwise, so 90°
        // fills the top-right quarter.
        canvas.drawArc(arcRectF, 270f, angle, false, paint);
        if(text!=null){
            Paint textpaint = new Paint();
            textpaint.setAntiAlias(true);
            textpaint.setColor(textColor);
            textpaint.setTextSize(textSize);
            // The text starts at the ring's left edge, with its baseline a further scaled 20 below
            // the ring's bottom. It shows only if the view is tall enough to hold it.
            canvas.drawText(text,centerX-radius,centerY+radius+CommonUtils.scaleByScreenWidth(20),textpaint);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * The colour, radius, stroke and text setters do not invalidate. Their change appears on the
     * next redraw, for example after a later progress call.
     */
    public void setArcBackgroudColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setArcColor(int arcColor) {
        this.arcColor = arcColor;
    }

    public void setProgress(float progress) {
        // Takes a fraction: 0.5 becomes 180°, a half ring, and values above 1 give sweeps past
        // 360.
        this.angle= (int) (360f*progress);
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public ArcProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends up here; any attribute missing from XML keeps the field initializer
     * above.
     */
    public ArcProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array=context.obtainStyledAttributes(attrs, R.styleable.ArcProgressBar,defStyleAttr,0);
        radius=array.getDimension(R.styleable.ArcProgressBar_arc_radius,radius);
        strokeWidth=array.getDimension(R.styleable.ArcProgressBar_arc_strokeWidth,strokeWidth);
        backgroundColor=array.getColor(R.styleable.ArcProgressBar_arc_backgroudcolor,backgroundColor);
        // textColor has no initializer. Without the attribute it stays 0, a fully transparent
        // colour.
        textColor=array.getColor(R.styleable.ArcProgressBar_arc_textcolor,textColor);
        textSize=array.getDimension(R.styleable.ArcProgressBar_arc_textsize,textSize);
        // getString returns null when the attribute is absent, which turns off text drawing until
        // setText is called.
        text=array.getString(R.styleable.ArcProgressBar_arc_text);
        array.recycle();
    }
}
