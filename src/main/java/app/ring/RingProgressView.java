/*
 * Draws a circular progress ring, optionally with a line of horizontally centred text, from values
 * pushed in through setters. The ring is always centred horizontally. Vertically it sits below a
 * scaled top margin when text has been set, and at the middle of the view otherwise. bounds only
 * exists after setRadius, so that call must come before a draw in style 2. setProgress redraws at
 * once, while the other setters wait for refresh().
 */
package app.ring;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import app.camera.layout.ScreenScale;

/**
 * 圆环进度条
 */
public class RingProgressView extends View {

    private int paintFlags = Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG;
    private int progressStyle = 2; // 2 时绘制进度圆环
    private int trackColor;
    private int progressColor;
    private int progress;
    private int progressWidth;
    private int viewWidth, viewHeight;
    private RectF bounds;
    private Paint progressPaint = new Paint();
    private Paint textPaint = new Paint();
    private int radius;
    private String text;
    private int topMargin = ScreenScale.scaleBy720(50); // 进度条距离页面顶部
    private boolean hasText;

    public RingProgressView(Context context) {
        super(context);
    }

    private void drawProgress(Canvas canvas) {
        float defaultX = viewWidth * 1.0f / 2;
        // For example, topMargin 50, progressWidth 10 and radius 80 place the centre at y = 140,
        // leaving room above the ring for the stroke.
        float defaultY = topMargin + progressWidth + radius;
        if (!hasText) {
            defaultY = viewHeight / 2f;
        }
        canvas.save();
        canvas.translate(defaultX, defaultY);
        progressPaint.reset();
        progressPaint.setFlags(paintFlags);
        progressPaint.setColor(trackColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressWidth);
        // progress is used directly as a sweep in degrees, starting at the top (-90°). Progress 90
        // draws a quarter arc in trackColor, then the second call sweeps the remaining 270° in
        // progressColor.
        canvas.drawArc(bounds, -90, progress, false, progressPaint);
        progressPaint.setColor(progressColor);
        // 剩余部分从已画弧线的终点画到起点
        canvas.drawArc(bounds, progress - 90, 360 - progress, false, progressPaint);
        canvas.restore();
    }

    private void drawText(Canvas canvas) {
        canvas.save();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textWidth = textPaint.measureText(text);
        float textHeight = fontMetrics.descent - fontMetrics.ascent;
        // The text's vertical position is fixed at a scaled 204 plus the text height and does not
        // depend on where the ring is. Subtracting the measured width from the view width centres
        // the text horizontally.
        float textY = ScreenScale.scaleBy720(204) + textHeight;
        float textX = (viewWidth - textWidth) / 2f;
        canvas.drawText(text, textX, textY, textPaint);
        canvas.restore();
    }

    /**
     * 进度条颜色
     *
     * @param progress 当前进度
     * @param track    进度轨迹
     */
    public void setColors(int progress, int track) {
        // Here the parameter progress shadows the progress field, so a colour is assigned and the
        // current progress is left untouched.
        progressColor = progress;
        trackColor = track;
    }

    public void refresh() {
        invalidate();
    }

    /**
     * 绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // With any other style the ring is skipped, but the text is still drawn.
        if (progressStyle == 2) {
            drawProgress(canvas);
        }
        if (!TextUtils.isEmpty(text)) {
            drawText(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stored size is what drawProgress and drawText use to centre their content.
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * 设置进度
     */
    public void setProgress(int p) {
        progress = p;
        refresh();
    }

    /**
     * 自定义样式
     *
     * @param progressStyle 2 时绘制进度圆环
     */
    public void setProgressStyle(int progressStyle) {
        this.progressStyle = progressStyle;
    }

    /**
     * 设置进度条宽度
     */
    public void setProgressWidth(int width) {
        this.progressWidth = width;
    }

    /**
     * 设置半径
     */
    public void setRadius(int radius) {
        this.radius = radius;
        if (bounds == null) {
            bounds = new RectF();
        }
        // The rectangle is centred on the origin because drawProgress translates the canvas to the
        // ring centre before drawing arcs.
        bounds.set(-radius, -radius, radius, radius);
    }

    /**
     * 设置文字
     */
    public void setText(String text) {
        this.text = text;
        // An empty string still sets hasText to true, so the ring moves to the top-margin layout
        // even though onDraw skips drawing the text.
        this.hasText = text != null;
    }
}
