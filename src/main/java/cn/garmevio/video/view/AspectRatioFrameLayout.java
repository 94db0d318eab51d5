/*
 * Resizes a FrameLayout so its measured shape matches a set width-to-height ratio. onMeasure first
 * lets the frame measure as usual. Then, unless the mode is fill or no positive ratio is set, it
 * shrinks one side and measures again with exact specs. setAspectRatio and setResizeMode store
 * their value and request a new layout only when the value actually changes.
 */
package cn.garmevio.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AspectRatioFrameLayout extends FrameLayout {
    private static final int RESIZE_MODE_FIT = 0;
    private static final int RESIZE_MODE_FIXED_WIDTH = 1;
    private static final int RESIZE_MODE_FIXED_HEIGHT = 2;
    private static final int RESIZE_MODE_FILL = 3;
    /**
     * Largest relative mismatch (1%) between the wanted and the measured ratio that is accepted
     * without resizing.
     */
    private static final float MAX_ASPECT_RATIO_DEFORMATION_PERCENT = 0.01f;

    private int resizeMode = RESIZE_MODE_FIT;
    /**
     * Width divided by height. Zero, the default, or any negative value keeps the normal
     * measurement.
     */
    private float aspectRatio;

    public AspectRatioFrameLayout(@NonNull Context context)
    {
        this(context, null);
    }

    public AspectRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(resizeMode != RESIZE_MODE_FILL && !(aspectRatio <= 0.0f)) {
            int measuredWidth = getMeasuredWidth();
            int measuredHeight = getMeasuredHeight();

            // Relative error of the wanted ratio against the measured one. For example, 16/9
            // against a 1080x1080 measure gives 1.778 / 1.0 - 1 = 0.778, far over the tolerance.
            float aspectDeformation = aspectRatio / ((float)measuredWidth / measuredHeight) - 1.0f;
            if (Math.abs(aspectDeformation) <= MAX_ASPECT_RATIO_DEFORMATION_PERCENT) {
                return;
            }
            // Any mode value other than the two fixed ones falls through to the fit branch.
            switch (resizeMode) {
                case RESIZE_MODE_FIXED_WIDTH:
                    measuredHeight = (int) (measuredWidth / aspectRatio);
                    break;
                case RESIZE_MODE_FIXED_HEIGHT:
                    measuredWidth = (int) (measuredHeight * aspectRatio);
                    break;
                case RESIZE_MODE_FIT:
                default:
                    // A positive deformation means the wanted shape is wider than the measured
                    // one, so the height shrinks: 1080 / 1.778 truncates to 607. Otherwise the
                    // width shrinks to height times the ratio.
                    if (aspectDeformation > 0) {
                        measuredHeight = (int) (measuredWidth / aspectRatio);
                    } else {
                        measuredWidth = (int) (measuredHeight * aspectRatio);
                    }
                    break;
            }
            // Measures a second time with EXACTLY specs so the children are laid out at the
            // corrected size rather than the first one.
            super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
        }
    }

    public void setAspectRatio(float aspectRatio)
    {
        if(this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public void setResizeMode(int mode)
    {
        if(resizeMode != mode){
            resizeMode = mode;
            requestLayout();
        }
    }
}
