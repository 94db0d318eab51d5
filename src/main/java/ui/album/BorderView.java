/*
 * Draws a rectangular outline just inside the view's bounds to mark a selected album cell. The
 * stroke paint is set up once in the constructor, and the outline path is rebuilt whenever the
 * view's size changes.
 */
package ui.album;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;

/**
 * 相册界面的选中边框View
 */
public class BorderView extends View {
    private Paint paint = new Paint();
    private Path path;

    public BorderView(Context context) {
        super(context);
        paint.setColor(BitmapTintUtils.getColorOrDefault(0xffe75988));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(ScreenUtils.scale(6));
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // path is only assigned in onSizeChanged, so drawing relies on a layout pass having
        // happened first.
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // 内缩半个线宽，保证边框完整绘制在视图内
        float strokeWidth_2 = ScreenUtils.scale(6) / 2f;
        path = new Path();
        path.moveTo(strokeWidth_2, strokeWidth_2);
        path.lineTo(strokeWidth_2, h - strokeWidth_2);
        path.lineTo(w - strokeWidth_2, h - strokeWidth_2);
        path.lineTo(w - strokeWidth_2, strokeWidth_2);
        path.close();
    }

}
