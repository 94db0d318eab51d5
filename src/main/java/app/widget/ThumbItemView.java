package app.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;

/**
 * A thumbnail cell of the preview page's watermark list (cn.garmevio.filter4.WatermarkAdapter): the
 * thumbnail in a square, framed in the theme colour while checked. Style 0 is the list's first
 * cell (no watermark), its icon centred on a grey ground; style 1 fills the square.
 */
public class ThumbItemView extends FrameLayout {
    public ImageView thumbView;
    private View checkedFrame;

    public ThumbItemView(Context context, int style) {
        super(context);
        int size = ScreenUtils.scale(140);
        thumbView = new ImageView(context);
        if (style == 0) {
            thumbView.setScaleType(ImageView.ScaleType.CENTER);
            thumbView.setBackgroundColor(0xfff0f0f0);
        } else {
            thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        addView(thumbView, new LayoutParams(size, size, Gravity.CENTER));

        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(ScreenUtils.scale(4), BitmapTintUtils.getColorOrDefault(0xffe75988));
        checkedFrame = new View(context);
        checkedFrame.setBackground(frame);
        checkedFrame.setVisibility(GONE);
        addView(checkedFrame, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setChecked(boolean checked) {
        checkedFrame.setVisibility(checked ? VISIBLE : GONE);
    }
}
