/*
 * A draggable thumb that shows a chosen video frame. The FrameLayout stacks the frame image, inset
 * 5 dp on each side, under a full-size background image. While the finger moves, the view shifts
 * itself sideways by rewriting its own left margin. It reports every move and the final release to
 * an OnSliderListener, passing the new margin as the position.
 */
package com.velrivex.common.video.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.CommonUtils;

public class SliderView extends FrameLayout {

    private ImageView frameImage;
    private ImageView bgImage;
    /**
     * The touch x recorded at ACTION_DOWN, in this view's own coordinates; it is not updated
     * during moves.
     */
    int lastX;
    public OnSliderListener listener;

    public SliderView(@NonNull Context context) {
        this(context, null);
    }

    public SliderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        frameImage = new ImageView(context);
        frameImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        MarginLayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(CommonUtils.dpToPx(5), CommonUtils.dpToPx(5), CommonUtils.dpToPx(5), CommonUtils.dpToPx(5));
        addView(frameImage, lp);

        bgImage = new ImageView(context);
        bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added second, so it draws above frameImage.
        addView(bgImage, lp2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getX is relative to this view, and the view moves with its margin, so x - lastX stays
        // the finger's shift from where it went down. Example: down at x=30 with left 100; the
        // finger moves 10 px, so x=40, offset 10, margin 110. After the view moves, the same
        // finger position reads x=30 again and gives offset 0.
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastX = x;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int offsetX = x - lastX;
                // Requires the parent to give this view MarginLayoutParams; FrameLayout parents
                // do.
                MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
                lp.leftMargin = getLeft() + offsetX;
                setLayoutParams(lp);
                if (listener != null) {
                    // The time argument is always 0 here; the parent seek bar works out the time
                    // from the position.
                    listener.onSlide(lp.leftMargin, 0L);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (listener != null) {
                    listener.onSlideFinished();
                }
                break;
            }
        }
        // Consuming every event keeps the whole gesture, moves and release included, coming to
        // this view.
        return true;
    }

    public void setImageBitmap(Bitmap bmp) {
        frameImage.setImageBitmap(bmp);
    }

    public void setOnSliderListener(OnSliderListener listener) {
        this.listener = listener;
    }

    public interface OnSliderListener {

        void onSlide(int position, long positionUs);

        void onSlideFinished();
    }
}
