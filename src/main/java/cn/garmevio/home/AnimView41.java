/*
 * Shows a single ImageView that fills the whole frame and scales its image to fit, centered.
 * Setting the image is left to callers or subclasses.
 */
package cn.garmevio.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnimView41 extends BaseAnimView {
    /**
     * This field has no initializer. initView assigns it from inside the superclass constructor,
     * and an initializer here would run after that and overwrite it.
     */
    protected  ImageView imageView;
    public AnimView41(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView, params);
    }
}
