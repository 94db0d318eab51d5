package cn.garmevio.camera3.beauty.page;

import android.content.Context;

import shape.TabHolder;

/** The shape tab's page of BeautyFramePagerAdapter. */
public class ShapePageView extends BeautyFrameView {

    public static final String TAG = "ShapePageView";

    public ShapePageView(Context context, TabHolder config) {
        super(context, config);
    }

    @Override
    public String getFramePagerTAG() {
        return TAG;
    }

    @Override
    protected String getDataKey() {
        return "bundle_key_data_shape_list";
    }
}
