package cn.garmevio.photoview;

import android.content.Context;

/**
 * Stand-in for the maker's photo view library (not served): a page whose source can be loaded
 * apart from its data.
 */
public abstract class PhotoPageView extends BasePhotoPage {

    public PhotoPageView(Context context) {
        super(context);
    }

    public abstract void loadSource(Object source);
}
