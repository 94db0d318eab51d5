/*
 * Base frame for card views sized from a TouchState's item width and height. The constructor
 * stores the images and count before calling the overridable buildViews, so overrides can read
 * them. buildViews adds the full-size contentLayout that subclasses fill. setData only replaces
 * the stored images and count.
 */
package download.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.view.state.TouchState;

public abstract class StackedCardView extends FrameLayout {
    protected int width;
    protected int height;

    protected Object[] images;
    protected int count;

    protected FrameLayout contentLayout;

    protected TouchState config;

    public StackedCardView(Context context, @NonNull TouchState cfg, Object[] images, int count) {
        super(context);
        this.config = cfg;
        width = cfg.itemWidth;
        height = cfg.itemHeight;
        this.images = images;
        this.count = count;

        // This runs before subclass constructors and field initializers, so subclass fields
        // assigned in buildViews must not have initializers.
        buildViews();
    }

    public void setData(Object[] images, int count, int state) {
        this.images = images;
        this.count = count;
    }

    public void buildViews() {
        contentLayout = new FrameLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(contentLayout, params);
    }
}
