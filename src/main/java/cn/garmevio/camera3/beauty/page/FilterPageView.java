package cn.garmevio.camera3.beauty.page;

import android.content.Context;

import shape.TabHolder;

/** The filter tab's page of BeautyFramePagerAdapter. */
public class FilterPageView extends BeautyFrameView {

    public static final String TAG = "FilterPageView";

    public FilterPageView(Context context, TabHolder config) {
        super(context, config);
    }

    @Override
    public String getFramePagerTAG() {
        return TAG;
    }

    @Override
    protected String getDataKey() {
        return "bundle_key_data_filter_list";
    }
}
