/*
 * A gallery page: a light-gray FrameLayout filled by one center-cropped ImageView, which callers
 * reach through getChildView to load a picture into it.
 */
package com.velrivex.ctrls.wrapheightgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ItemPage extends FrameLayout {
    FrameLayout.LayoutParams params;
    ImageView image;
    Context context;

    public ItemPage(Context context) {
        super(context);
        this.context = context;
        setupViews();
    }

    /**
     * Both constructors call this after storing context, because the ImageView is built from that
     * field.
     */
    private void setupViews() {
        this.setBackgroundColor(0xfff0f0f0);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(image, params);
    }

    /**
     * Returns the same ImageView added in setupViews, so any image set on it shows inside this
     * page.
     */
    protected ImageView getChildView()
    {
        return image;
    }

    public ItemPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupViews();
    }
}
