/*
 * Gives a RelativeLayout a fixed width-to-height ratio by correcting its size after normal
 * measuring. onMeasure keeps the first result when the mode is fill, when no positive ratio is
 * set, or when the mismatch is within 1%. Otherwise it trims width or height and remeasures with
 * exact specs. The two setters trigger a layout pass only when their value changes.
 */
package cn.garmevio.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AspectRatioRelativeLayout extends RelativeLayout {
    private static final int RESIZE_MODE_FIT = 0;
    private static final int RESIZE_MODE_FIXED_WIDTH = 1;
    private static final int RESIZE_MODE_FIXED_HEIGHT = 2;
    private static final int RESIZE_MODE_FILL = 3;
    private static final float MAX_ASPECT_RATIO_DEFORMATION_PERCENT = 0.01f;

    /**
     * Wanted width over height. Values of zero or below turn the correction off.
     */
    private float aspectRatio;
    private int resizeMode = RESIZE_MODE_FIT;

    public AspectRatioRelativeLayout(Context context)
    {
        this(context, null);
    }

    public AspectRatioRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (resizeMode != RESIZE_MODE_FILL && !(aspectRatio <= 0.0f)) {
            int measuredWidth = getMeasuredWidth();
            int measuredHeight = getMeasuredHeight();

            // Zero means a perfect match. For a 4:3 ratio on a 600x600 measure the result is 1.333
            // / 1.0 - 1 = 0.333, so a resize follows.
            float aspectDeformation = aspectRatio / ((float) measuredWidth / measuredHeight) - 1.0f;
            if (Math.abs(aspectDeformation) <= MAX_ASPECT_RATIO_DEFORMATION_PERCENT) {
                return;
            }
            // Unrecognised mode values are handled like fit.
            switch (resizeMode) {
                case RESIZE_MODE_FIXED_WIDTH:
                    measuredHeight = (int) (measuredWidth / aspectRatio);
                    break;
                case RESIZE_MODE_FIXED_HEIGHT:
                    measuredWidth = (int) (measuredHeight * aspectRatio);
                    break;
                case RESIZE_MODE_FIT:
                default:
                    // The wanted shape is wider than measured, so the width is kept and the height
                    // is cut: 600 / 1.333 gives 450. A negative value keeps the height and narrows
                    // the width instead.
                    if (aspectDeformation > 0) {
                        measuredHeight = (int) (measuredWidth / aspectRatio);
                    } else {
                        measuredWidth = (int) (measuredHeight * aspectRatio);
                    }
                    break;
            }
            // Repeats measurement with exact specs so the RelativeLayout places its children
            // inside the corrected bounds.
            super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
        }
    }

    public void setAspectRatio(float aspectRatio)
    {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public void setResizeMode(int mode)
    {
        if (resizeMode != mode) {
            resizeMode = mode;
            requestLayout();
        }
    }
}
