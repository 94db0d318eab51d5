/*
 * Builds a fixed placeholder for an album with no content: a center-cropped background image with
 * an add icon centered on top of it, both from drawable resources.
 */
package evtaren.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.cloudalbumlibs.R;

public class EmptyAlbumView extends FrameLayout {
    private ImageView bgView;
    private ImageView addIconView;

    public EmptyAlbumView(Context context) {
        super(context);
        this.initView(context);
    }

    private void initView(Context context) {
        this.bgView = new ImageView(context);
        this.bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.bgView.setImageResource(R.drawable.evtaren_empty_create_bg);
        // Both images are centered, and the icon is added after the background so it is drawn
        // above it.
        LayoutParams bgViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        this.bgView.setLayoutParams(bgViewParams);
        this.addView(this.bgView);
        this.addIconView = new ImageView(context);
        this.addIconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.addIconView.setImageResource(R.drawable.evtaren_empty_add_icon);
        LayoutParams addIconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        this.addIconView.setLayoutParams(addIconParams);
        this.addView(this.addIconView);
    }

    /**
     * Exposes the background image so a caller can change its drawable or scaling.
     */
    public ImageView getViewBg() {
        return this.bgView;
    }
}
