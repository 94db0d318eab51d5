package cn.garmevio.photoview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the maker's photo view library (not served): one page of a PhotosViewPager, a
 * frame holding the zoomable photoView that subclasses fill from their item.
 */
public abstract class BasePhotoPage extends FrameLayout {
    protected PhotoView photoView;

    public BasePhotoPage(Context context) {
        super(context);
        photoView = new PhotoView(context);
        addView(photoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public abstract void setData(Object item);

    /** Called with the item of a page that is about to show. */
    public void preload(Object item) {
    }

    public void resetScale() {
        photoView.resetScale();
    }

    /** The page left the pager. */
    public void onClose() {
    }
}
