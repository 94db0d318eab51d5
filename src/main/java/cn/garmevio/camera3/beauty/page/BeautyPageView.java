package cn.garmevio.camera3.beauty.page;

import android.content.Context;

import shape.TabHolder;

/** The beauty tab's page of BeautyFramePagerAdapter. */
public class BeautyPageView extends BeautyFrameView {

    public static final String TAG = "BeautyPageView";

    public BeautyPageView(Context context, TabHolder config) {
        super(context, config);
    }

    @Override
    public String getFramePagerTAG() {
        return TAG;
    }

    @Override
    protected String getDataKey() {
        return "bundle_key_data_beauty_list";
    }
}
