/*
 * A SurfaceView that fits the largest box of a given width-to-height ratio into the size offered
 * by the parent.
 */
package ads.request;

import android.content.Context;
import android.view.SurfaceView;

public class AspectRatioSurfaceView extends SurfaceView
{
    private float aspectRatio;

    public AspectRatioSurfaceView(Context context)
    {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A ratio of 0 means none is set, so the full offered size is used. With 16/9 and 1080x500
        // offered, the height would be 608, which is over 500, so the result is 889x500.
        if (aspectRatio == 0)
        {
            setMeasuredDimension(width, height);
        }
        else
        {
            int newWidth = width;
            int newHeight = Math.round(newWidth / aspectRatio);
            if (newHeight > height)
            {
                newHeight = height;
                newWidth = Math.round(newHeight * aspectRatio);
            }
            setMeasuredDimension(newWidth, newHeight);
        }
    }

    public void setAspectRatio(float ratio)
    {
        // A negative ratio is used as positive, and requestLayout makes the view measure again.
        aspectRatio = Math.abs(ratio);
        requestLayout();
    }
}
