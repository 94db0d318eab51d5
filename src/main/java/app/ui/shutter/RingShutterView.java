/*
 * A shutter view that draws gradient rings over the base shutter and shrinks slightly while
 * pressed. initPaths builds the skin and takes its ring as discSource; onDraw lets the parent draw
 * first, then strokes each gradient as a full circle. Touches inside drawRegion scale the view to
 * 0.94 and go to the parent handler, while releases and touches outside restore full size.
 */
package app.ui.shutter;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import app.camera.widget.TypeSelectorModel;
import app.drawing.GradientStyle;

import cn.garmevio.camera3.ui.shutter.AbstractShutterView;

/**
 * 圆环快门视图
 */
public class RingShutterView extends AbstractShutterView {
    private RingShutterSkin skin;

    public RingShutterView(Context context) {
        super(context);
    }

    @Override
    public void initPaths() {
        super.initPaths();
        skin = new RingShutterSkin();
        skin.buildRingDrawable(getContext());
        shutterType = 16;
        discSource = skin.getRingDrawable(16, false);
    }

    public void resetPreview() {
        this.cameraPageListener = null;
    }

    protected void drawRings(Canvas canvas) {
        // The rings draw into a separate layer, and restoreToCount after the loop composites it
        // and returns the canvas to its prior state.
        int saveCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        if (discSource != null) {
            for (GradientStyle gradient : discSource.getGradients()) {
                if (gradient != null) {
                    canvas.translate(gradient.getOffsetX(), gradient.getOffsetY());
                    // Sweeping 360 degrees from -90 draws a closed ring starting at the top;
                    // translating back afterwards keeps one gradient's offset from shifting the
                    // next.
                    canvas.drawArc(gradient.getStrokeBounds(), -90, 360, false, gradient.getLinearPaint());
                    canvas.translate(-gradient.getOffsetX(), -gradient.getOffsetY());
                }
            }
        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * 刷新快门皮肤
     */
    public void refreshRings() {
        discSource = skin.getRingDrawable(shutterType, isSpecialRatio());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRings(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        if (clipPath != null && isAvailable()) {
            getClipRegion();
            // 放开或者取消手指时，恢复视图的初始状态
            if (ev.getAction() == MotionEvent.ACTION_UP ||
                    ev.getAction() == MotionEvent.ACTION_CANCEL ||
                    ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
                applyScale(1.0f, 1.0f);
            }
            if (drawRegion.contains(x, y)) {
                // && binds tighter than ||, so the view shrinks when a page listener reports a
                // locked press, or on any down or move event.
                if (cameraPageListener != null && cameraPageListener.isPressLocked() ||
                        ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {
                    applyScale(0.94f, 0.94f);
                }
                return super.onTouchEvent(ev);
            } else {
                // 非指定区域的，不消费事件
                applyScale(1.0f, 1.0f);
            }
        }

        // Returning false leaves the event to other views when the clip path is missing, the view
        // is unavailable, or the touch fell outside the region.
        return false;
    }

    @Override
    public void setConfig(TypeSelectorModel config) {
    }

    @Override
    public void setShutterType(int type) {

    }
}
