package app.view.transform;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.common.BitmapWatermark;
import cn.garmevio.view.material.MaterialView;

/**
 * The photo of the preview page (preview.BeautyPreviewPage): fitted to the view's width below its
 * ratio top margin, the chosen watermark drawn at its lower left as saved pictures carry it. With
 * a height range, opening the watermark panel shrinks the photo's room to the smaller height (and,
 * with the top margin animation, lifts the photo to the top), animated. A tap on the watermark or,
 * while the panel is open, on the photo is told to the page.
 */
public class PreviewImageView extends View {
    private static final long ANIM_DURATION = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF imageRect = new RectF();
    private final RectF markRect = new RectF();
    private MaterialView.MaterialListener listener;
    private Bitmap image;
    private Bitmap waterMark;
    private boolean noWaterMark;
    private boolean drawWaterMark;
    private int waterMarkAlpha = 255;
    private int backColor;
    private int ratioTopMargin;
    private boolean ratioTopMarginAnim;
    private int maxHeight = -1;
    private int minHeight = -1;
    private boolean animateHeight;
    private boolean panelOpen;
    /** 0 with the panel closed, 1 with it open. */
    private float openFraction;
    private ValueAnimator animator;

    public PreviewImageView(Context context) {
        super(context);
    }

    public void setVerFilterCB(MaterialView.MaterialListener listener) {
        this.listener = listener;
    }

    public void setBackColor(int color) {
        backColor = color;
        invalidate();
    }

    public void setOrgImage(Bitmap bitmap) {
        image = bitmap;
        invalidate();
    }

    public void setRatioTopMargin(int margin) {
        ratioTopMargin = margin;
        invalidate();
    }

    public void setDoRatioTopMarginAnim(boolean animate) {
        ratioTopMarginAnim = animate;
    }

    /** The photo's room: max with the watermark panel closed, min with it open. */
    public void setViewHeightRange(int max, int min, boolean animate) {
        maxHeight = max;
        minHeight = min;
        animateHeight = animate;
        invalidate();
    }

    public void setDrawWaterMark(boolean draw) {
        drawWaterMark = draw;
        invalidate();
    }

    /** isNone: the "no watermark" choice, nothing is drawn. */
    public void setWaterMark(Bitmap bitmap, boolean isNone) {
        waterMark = bitmap;
        noWaterMark = isNone;
        waterMarkAlpha = 255;
        invalidate();
    }

    /** As setWaterMark, the new watermark fading in. */
    public void setWaterMarkAnim(Bitmap bitmap, boolean isNone) {
        setWaterMark(bitmap, isNone);
        ValueAnimator fade = ValueAnimator.ofInt(0, 255);
        fade.setDuration(ANIM_DURATION);
        fade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                waterMarkAlpha = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        fade.start();
    }

    public void setWatermarkPanelOpen(boolean open) {
        if (panelOpen == open) return;
        panelOpen = open;
        if (animator != null) animator.cancel();
        float target = open ? 1f : 0f;
        if (!animateHeight) {
            openFraction = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(openFraction, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                openFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** The photo's room at the current panel state. */
    private float roomHeight() {
        float max = maxHeight > 0 ? maxHeight : getHeight();
        float min = minHeight > 0 ? minHeight : max;
        return max + (min - max) * openFraction;
    }

    private void layoutImage() {
        imageRect.setEmpty();
        markRect.setEmpty();
        if (image == null || image.isRecycled() || getWidth() <= 0) return;
        float top = ratioTopMarginAnim ? ratioTopMargin * (1 - openFraction) : ratioTopMargin;
        float room = Math.min(roomHeight(), getHeight()) - top;
        float scale = Math.min(getWidth() / (float) image.getWidth(), room / image.getHeight());
        float w = image.getWidth() * scale;
        float h = image.getHeight() * scale;
        float left = (getWidth() - w) / 2f;
        float imageTop = ratioTopMargin > 0 ? top : top + (room - h) / 2f;
        imageRect.set(left, imageTop, left + w, imageTop + h);
        if (drawWaterMark && !noWaterMark && waterMark != null && !waterMark.isRecycled()) {
            float minSide = Math.min(w, h);
            float size = BitmapWatermark.getLogoSize(minSide);
            float markH = size * waterMark.getHeight() / waterMark.getWidth();
            float markLeft = imageRect.left + BitmapWatermark.getBottomPadding(minSide);
            float markBottom = imageRect.bottom - BitmapWatermark.getBottomOffset(minSide, false);
            markRect.set(markLeft, markBottom - markH, markLeft + size, markBottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backColor);
        layoutImage();
        if (imageRect.isEmpty()) return;
        paint.setAlpha(255);
        canvas.drawBitmap(image, null, imageRect, paint);
        if (!markRect.isEmpty()) {
            paint.setAlpha(waterMarkAlpha);
            canvas.drawBitmap(waterMark, null, markRect, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            layoutImage();
            if (markRect.contains(event.getX(), event.getY())) {
                listener.onWatermarkClick();
            } else if (panelOpen) {
                listener.onWatermarkPanelClosed((int) roomHeight());
            }
        }
        return true;
    }

    /** Drops the watermark it decoded and its references; the page's photo stays the page's. */
    public void release() {
        if (animator != null) animator.cancel();
        if (waterMark != null && !waterMark.isRecycled()) waterMark.recycle();
        waterMark = null;
        image = null;
        listener = null;
    }
}
