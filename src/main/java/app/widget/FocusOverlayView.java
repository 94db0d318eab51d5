/*
 * Draws a camera preview frame with three layers: solid bgColor bars of topHeight and bottomHeight
 * at the top and bottom, a mask of currentMaskColor at overlayAlpha between them, and a focus
 * marker at the last touch point. Bar heights come from ScreenOffsets for a ratio, either set at
 * once by setRatio or tweened by animateToRatio. overlayAlpha is driven by restoreMask, fadeOut
 * and pulse. Each animation writes its field and invalidates on every frame, then reports to the
 * FocusListener when it ends. The marker appears only once overlayAlpha is zero.
 */
package app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.elnenor.zaldeZo.R;

import app.camera.layout.ScreenOffsets;
import app.camera.layout.ScreenScale;
import app.util3.ScreenUtils;

public class FocusOverlayView extends View {

    /**
     * A reused rectangle spanning the full width, of which onDraw changes only top and bottom. It
     * is created in onSizeChanged, so drawing depends on a size having been set first.
     */
    private RectF bounds;
    private int bottomHeight;

    private int bgColor;
    private int currentMaskColor;
    private Bitmap focusBitmap;
    private FocusListener listener;
    private Matrix matrix;
    private int maskColor;
    /**
     * Mask opacity from 0 to 255. Zero hides the mask, allows the focus marker and lets touches in
     * the preview area pass through.
     */
    private int overlayAlpha;
    private Paint paint;
    private float ratio;
    private int focusSize;
    private int topHeight;
    private int height;
    private boolean focusActive;
    private float touchX;
    private float touchY;

    public FocusOverlayView(Context context) {
        super(context);
        focusActive = false;
        initPaint();
        loadFocusBitmap();
    }

    private float clamp(float val, float min, float max) {
        if (val < min) {
            return min;
        } else if (val > max) {
            return max;
        }
        return val;
    }

    private void loadFocusBitmap() {
        if (focusBitmap == null || focusBitmap.isRecycled()) {
            focusBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.camera_focus_metering);
        }
        matrix = new Matrix();
        focusSize = ScreenScale.scaleBy720(110);
    }

    private void initPaint() {
        paint = new Paint();
        // With overlayAlpha at 255, the preview starts fully
        // masked.
        bgColor = Color.WHITE;
        overlayAlpha = 255;
        maskColor = Color.WHITE;
        currentMaskColor = Color.WHITE;
    }

    /**
     * Clears the focus marker, then either restores the full mask or drops it at once, before
     * tweening both bar heights from their current values over 250 ms.
     */
    public void animateToRatio(float ratio, boolean animate) {
        this.focusActive = false;
        this.ratio = ratio;
        if (animate) {
            restoreMask();
        } else {
            overlayAlpha = 0;
            currentMaskColor = Color.TRANSPARENT;
        }
        // topHeight is taken from computeBottomOffset, plus one pixel for ratios below 1.3333334,
        // and bottomHeight from computeTopOffset. setRatio and onSizeChanged use the same mapping.
        int topDesired = ScreenOffsets.computeBottomOffset(ratio);
        if (ratio < 1.3333334f) {
            topDesired++;
        }
        int bottomDesired = ScreenOffsets.computeTopOffset(ratio);
        ValueAnimator animTop = ValueAnimator.ofInt(topHeight, topDesired);
        animTop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                topHeight = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator animBottom = ValueAnimator.ofInt(bottomHeight, bottomDesired);
        animBottom.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                bottomHeight = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animTop, animBottom);
        set.setDuration(250);
        set.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    // Reads the field when the animation ends, so if another call changed ratio
                    // meanwhile, the listener gets the newer value.
                    listener.onRatioAnimated(FocusOverlayView.this.ratio);
                }
            }
        });
        set.start();
    }

    public void fadeOut() {
        // Always starts from fully opaque, whatever overlayAlpha was before.
        ValueAnimator anim = ValueAnimator.ofInt(255, 0);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                overlayAlpha = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onFadeOutEnd();
                }
            }
        });
        anim.setDuration(200);
        anim.start();
    }

    public void setListener(FocusListener listener) {
        this.listener = listener;
    }

    public void recycleBitmap() {
        // Frees the bitmap only while it is still live, so repeated calls do nothing more.
        if (focusBitmap != null && !focusBitmap.isRecycled()) {
            focusBitmap.recycle();
            focusBitmap = null;
        }
    }

    public int computeTopOffset(float ratio) {
        int bottomOffset = ScreenOffsets.computeBottomOffset(ratio);
        int topOffset = ScreenOffsets.computeTopOffset(ratio);
        // Returns the middle of the span between the two offsets, counted from the edge where
        // bottomOffset lies. With screenHeight 1600, bottomOffset 200 and topOffset 400 it gives
        // (1600 - 200 - 400) / 2 + 200 = 700.
        return (int) (((((float) ScreenUtils.screenHeight) - ((float) bottomOffset)) - ((float) topOffset)) / 2.0f + ((float) bottomOffset));
    }

    public void hideFocus() {
        // Invalidates only on a real change from shown to hidden.
        if (focusActive) {
            this.focusActive = false;
            invalidate();
        }
    }

    public void showAt(float x, float y) {
        this.focusActive = true;
        touchX = x;
        touchY = y;
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        float focusCenterX;
        float focusCenterY;
        canvas.save();
        if (topHeight > 0) {
            bounds.top = 0.0f;
            bounds.bottom = (float) topHeight;
            paint.reset();
            paint.setColor(bgColor);
            canvas.drawRect(bounds, paint);
        }
        if (bottomHeight > 0) {
            bounds.top = (float) (height - bottomHeight);
            bounds.bottom = (float) height;
            paint.reset();
            paint.setColor(bgColor);
            canvas.drawRect(bounds, paint);
        }
        // The mask covers only the area between the bars. Its alpha is set after the color, so it
        // replaces the color's own alpha.
        if (overlayAlpha > 0) {
            bounds.top = (float) topHeight;
            bounds.bottom = (float) (height - bottomHeight);
            paint.reset();
            paint.setColor(currentMaskColor);
            paint.setAlpha(overlayAlpha);
            canvas.drawRect(bounds, paint);
        }
        canvas.restore();
        // The marker is skipped while any mask is visible, so it never shows through a pulse or
        // fade.
        if (!focusActive) return;
        if (overlayAlpha != 0) return;

        canvas.save();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        matrix.reset();
        // Scales the bitmap to a focusSize square whatever its pixel size.
        matrix.postScale(((float) focusSize * 1.0f) / ((float) focusBitmap.getWidth()),
                ((float) focusSize * 1.0f) / ((float) focusBitmap.getHeight()));
        float halfSize = (float) focusSize / 2.0f;
        // The marker center is clamped so the square stays inside the view horizontally and
        // between the bars vertically. With focusSize 110, a touch at x 20 is drawn centered at
        // 55.
        focusCenterX = clamp(touchX, halfSize, (float) getMeasuredWidth() - halfSize);
        focusCenterY = clamp(touchY, (float) topHeight + halfSize, (float) getMeasuredHeight() - halfSize - (float) bottomHeight);
        canvas.translate(focusCenterX - ((float) focusSize / 2.0f), focusCenterY - ((float) focusSize / 2.0f));
        canvas.drawBitmap(focusBitmap, matrix, paint);
        canvas.restore();
    }

    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        height = h;
        // The first call only creates bounds. Bar heights are recomputed for the current ratio
        // only when an earlier nonzero size changes, which leaves the first layout to setRatio or
        // animateToRatio.
        if (bounds == null) {
            bounds = new RectF(0.0f, 0.0f, (float) w, 0.0f);
        } else if (oldW > 0 && oldH > 0 && (w != oldW || h != oldH)) {
            bounds.set(0.0f, 0.0f, (float) w, 0.0f);
            int topOffset = ScreenOffsets.computeBottomOffset(ratio);
            topHeight = topOffset;
            if (ratio < 1.3333334f) {
                topHeight = topOffset + 1;
            }
            bottomHeight = ScreenOffsets.computeTopOffset(ratio);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // While the mask shows, every touch is consumed. After that only touches on the bottom bar
        // are consumed, and returning false lets preview touches reach views underneath.
        if (overlayAlpha > 0) {
            return true;
        }
        if (bottomHeight > 0 && event.getY() > ((float) getMeasuredHeight()) - ((float) bottomHeight)) {
            return true;
        }
        return false;
    }

    public void restoreMask() {
        overlayAlpha = 255;
        // Uses maskColor, which replaces the white that pulse leaves in currentMaskColor.
        currentMaskColor = maskColor;
        invalidate();
    }

    /**
     * Flashes white from clear to opaque and back to 0 over 250 ms. currentMaskColor stays white
     * afterwards until restoreMask or setMaskColor.
     */
    public void pulse() {
        currentMaskColor = Color.WHITE;
        ValueAnimator anim = ValueAnimator.ofInt(0, 255, 0);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(250);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                overlayAlpha = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onPulseEnd();
                }
            }
        });
        anim.start();
    }

    public void setBgColor(int color) {
        bgColor = color;
    }

    public void setMaskColor(int color) {
        // Updates both colors, so the new color shows on the next draw without a call to
        // restoreMask.
        maskColor = color;
        currentMaskColor = color;
    }

    public void setRatio(float ratio) {
        // Applies the bar heights for the ratio at once, with no animation and no listener
        // callback.
        this.ratio = ratio;
        int topOffset = ScreenOffsets.computeBottomOffset(ratio);
        topHeight = topOffset;
        if (ratio < 1.3333334f) {
            topHeight = topOffset + 1;
        }
        bottomHeight = ScreenOffsets.computeTopOffset(ratio);
        invalidate();
    }

    public interface FocusListener {
        void onRatioAnimated(float ratio);

        void onFadeOutEnd();

        void onPulseEnd();
    }
}
