/*
 * Draws a rectangular outline stroke on top of the image, either in full or partly according to a
 * progress value from 0 to 100. onLayout records the view size, and the first onDraw builds the
 * outline path from that size. For partial progress, a PathMeasure built once over the closed path
 * supplies a prefix proportional to progress. setProgress stores the value and invalidates the
 * view to trigger a redraw.
 */
package cn.garmevio.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

import androidx.appcompat.widget.AppCompatImageView;

import app.evtaren.util.BitmapTintUtils;

import app.util3.ScreenUtils;

public class FrameImageView extends AppCompatImageView {
    private Paint paint;
    private float progress;//绘制进度
    private Path path;//路径
    private Path segmentPath;//片段路径
    /**
     * Set in onLayout. The path is built from these values on the first draw and is not rebuilt,
     * so a later size change keeps the first outline.
     */
    private float width,height;//View宽高
    public FrameImageView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);//画笔抗锯齿
        paint.setColor(BitmapTintUtils.getDefaultColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ScreenUtils.scale(6));//设置线宽
        paint.setStrokeCap(Paint.Cap.ROUND);//线ROUND
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (path == null){
            // The path is inset by half the stroke width so the stroke stays inside the view
            // bounds. For example, a stroke of 6 gives an inset of 3, so a 160 by 160 view has
            // corners at (3,3) and (157,157).
            float w = paint.getStrokeWidth() / 2;
            path = new Path();
            path.moveTo(w,w);
            path.lineTo(width - w,w);
            path.lineTo(width - w,height - w);
            path.lineTo(w,height - w);
            path.lineTo(w,0);
        }
        // A value of 100 or more draws the whole path directly. A value of 0 or less draws nothing
        // beyond the image.
        if (progress >= 100){
            canvas.drawPath(path,paint);
        }else if (progress > 0){
            //创建路径测量器
            if (pathMeasure == null){
                // With forceClosed set to true, the measured length includes the closing segment
                // back to the start point. The measure and its length are computed once and
                // cached.
                pathMeasure = new PathMeasure(path,true);
                pathLength = pathMeasure.getLength();
            }
            if (pathLength > 0){
                if (segmentPath == null){
                    segmentPath = new Path();
                }
                // Takes the prefix from the top-left start, running clockwise. For example,
                // progress 50 on a path of length 600 draws the first 300 units.
                pathMeasure.getSegment(0,progress / 100 * pathLength,segmentPath,true);
                canvas.drawPath(segmentPath,paint);
            }
        }
    }
    private float pathLength;//路径全长
    private PathMeasure pathMeasure;//路径测量器
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Stored for the lazy path build in onDraw.
        width = getWidth();
        height = getHeight();
    }

    //设置绘制进度
    public void setProgress(float progress){
        this.progress = progress;
        invalidate();
    }

}
