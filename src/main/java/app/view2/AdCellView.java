/*
 * Shows one ad image filling its cell, with an ad marker in the top-right corner that starts
 * hidden. The image uses the MATRIX scale type so that cropToFill can supply the transform once a
 * drawable is known. Callers load the image into getImageView directly.
 */
package app.view2;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;

public class AdCellView extends FrameLayout {
    private ImageView image;
    private ImageView tip;

    public AdCellView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {

        LayoutParams iParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.MATRIX);
        addView(image, iParams);

        LayoutParams tParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tParams.gravity = Gravity.TOP | Gravity.RIGHT;
        tParams.topMargin = ScreenUtils.scale(6);
        tParams.rightMargin = ScreenUtils.scale(6);
        tip = new ImageView(getContext());
        tip.setVisibility(GONE);
        tip.setImageResource(R.drawable.admasterlibs_ad_tip);
        addView(tip, tParams);
    }

    // 按比例放大铺满目标区域并居中裁剪
    public void cropToFill(Drawable drawable, int width, int height) {
        if (drawable == null) return;
        Matrix m = new Matrix();
        int originWidth = drawable.getIntrinsicWidth();
        int originHeight = drawable.getIntrinsicHeight();

        float scale = (float) width / originWidth;
        float scale2 = height * 1F / originHeight;
        // Takes the larger of the two ratios so both sides reach at least the target size. For
        // example, a 100×50 drawable in a 200×200 cell gives ratios 2 and 4; 4 is used, producing
        // a 400×200 image.
        scale = scale > scale2 ? scale : scale2;

        m.postScale(scale, scale, 0, 0);

        int newWidth = (int) (scale * originWidth);
        int newHeight = (int) (scale * originHeight);

        // Shifts left and up by half the overflow to centre the crop. In the 400×200 case, dx =
        // -(400-200)/2 = -100 and dy = 0.
        int dx = -(int) ((newWidth - width) * 1.0F / 2);
        int dy = -(int) ((newHeight - height) * 1.0F / 2);

        m.postTranslate(dx, dy);
        image.setImageMatrix(m);
    }

    public ImageView getImageView() {
        return image;
    }

    public void setAdTipVisibility(boolean visibility) {
        if (tip != null) {
            tip.setVisibility(visibility ? VISIBLE : GONE);
        }
    }
}
