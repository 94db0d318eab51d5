/*
 * Draws a download indicator over an ImageView's own image. setProgress stores a value, and onDraw
 * turns it into one of two looks: values above -1 and below 1 show a waiting icon, and values from
 * 1 to 100 show a ring path from ProgressAssets. A full ring in the progress color is then drawn
 * on top while the selected flag is set. loadResources must run before the icon can appear,
 * because the icon bitmap, its matrix and the stroke width are only fetched there. A viewType of
 * 10000 turns the ring the other way and leaves out the track. One Paint and one Path are reused
 * for every pass.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

import app.camera.widget.ProgressAssets;
import app.evtaren.util.BitmapTintUtils;

public class ProgressRingView extends ImageView {
    /**
     * Fixed in the constructor; the only test on it is the comparison with 10000 in isSpecialType.
     */
    private int viewType;
    private int progressColor;
    private int trackColor;
    /**
     * Stays 0 until loadResources copies the width from ProgressAssets.
     */
    private int strokeWidth;
    /**
     * Values above -1 and below 1 mean waiting, and 1 to 100 mean a ring; anything else, such as
     * -1 or 150, makes drawProgress draw nothing.
     */
    private float progress;
    private boolean selected;
    private Paint paint;
    private Path progressPath;
    private Matrix iconMatrix;
    private Bitmap iconBitmap;

    public ProgressRingView(Context context, int viewType) {
        super(context);
        this.viewType = viewType;
        initPaints();
    }

    private void drawProgress(Canvas canvas)
    {
        // The paint is shared with drawSelection and keeps its stroke settings between frames, so
        // it is reset before drawing the icon.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // With progress 0.5 the icon is drawn and the method returns; if the bitmap is null or
        // recycled, 0.5 also fails the ring test below, so nothing is drawn.
        if(progress > -1 && progress < 1 && iconBitmap != null && !iconBitmap.isRecycled()) {
            // 显示准备下载状态图
            canvas.save();
            canvas.drawBitmap(iconBitmap, iconMatrix, paint);
            canvas.restore();
            return;
        }
        if (progress >= 1 && progress <= 100) {
            // 显示下载进度
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            canvas.save();
            // The rotation is about the view's center: +90 degrees for normal views and -90 for
            // type 10000.
            if (!isSpecialType()) {
                canvas.rotate(90f, getMeasuredWidth()/2f, getMeasuredHeight()/2f);
            } else {
                canvas.rotate(-90f, getMeasuredWidth()/2f, getMeasuredHeight()/2f);
            }
            if (!isSpecialType()) {
                // 底部
                paint.setColor(trackColor);
                progressPath.reset();
                ProgressAssets.appendFullProgress(progressPath, isSpecialType());
                canvas.drawPath(progressPath, paint);
            }
            // 绘制当前值
            paint.setColor(progressColor);
            progressPath.reset();
            // ProgressAssets receives the raw 1–100 value and builds the arc for it.
            ProgressAssets.appendProgress(progress, progressPath, isSpecialType());
            canvas.drawPath(progressPath, paint);
            // Restoring undoes the rotation, so drawSelection draws its ring unrotated.
            canvas.restore();
        }
    }

    private void drawSelection(Canvas canvas)
    {
        if(selected)
        {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.save();
            paint.setColor(progressColor);
            // The full path is drawn in the progress color without drawProgress's rotation.
            if(progressPath != null) {
                progressPath.reset();
                ProgressAssets.appendFullProgress(progressPath, isSpecialType());
                canvas.drawPath(progressPath, paint);
            }
            canvas.restore();
        }
    }

    private void initPaints()
    {
        progressPath = new Path();
        paint = new Paint();
        // This is ARGB white at alpha 0x4d (about 30%); setHighlighted switches between it and
        // grey at the same alpha.
        trackColor = 0x4dffffff;
        progressColor = BitmapTintUtils.getDefaultColor();
    }

    private boolean isSpecialType()
    {
        return viewType == 10000;
    }
    
    public void recycle() {
        // Only the references are dropped, so the next loadResources call fetches both again.
        iconBitmap = null;
        iconMatrix = null;
    }

    public void loadResources() {
        // Fields already set are kept, but the stroke width is read again on every call.
        if(iconBitmap == null)
            iconBitmap = ProgressAssets.getWaitBitmap();
        if(iconMatrix == null)
            iconMatrix = ProgressAssets.getMatrix();
        strokeWidth = ProgressAssets.getStrokeWidth();
    }

    public void setHighlighted(boolean value) {
        trackColor = value ? 0x4d999999 : 0x4dffffff;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
        drawSelection(canvas);
    }

    public void setProgress(float value) {
        // For example, setProgress(0) dims the image to alpha 0x99 while the wait icon shows, and
        // setProgress(50) restores full alpha 0xff; the ring appears on the next draw.
        progress = value;
        if(progress > -1 && progress < 1)
            setImageAlpha(0x99);
        else
            setImageAlpha(0xff);
    }

    public void setSelectedBmp(boolean value)
    {
        // drawSelection reads this flag on the next draw.
        selected = value;
    }
}
