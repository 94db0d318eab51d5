package cn.garmevio.camera3.beauty.page;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import app.beauty.callback.ViewCallback;
import shape.TabHolder;

/**
 * One page of BeautyFramePagerAdapter: the items of its tab (the list handed in setData under the
 * page's key, as the callback's queryValue gives it), one entry each in a scrolling row; a click on
 * an entry selects it and reports its index to the callback.
 */
public abstract class BeautyFrameView extends FrameLayout {

    protected TabHolder config;
    protected ViewCallback callback;
    protected int position;
    protected int selectedIndex = -1;
    private final LinearLayout itemRow;

    public BeautyFrameView(Context context, TabHolder config) {
        super(context);
        this.config = config;
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        itemRow = new LinearLayout(context);
        itemRow.setOrientation(LinearLayout.HORIZONTAL);
        scroll.addView(itemRow);
        addView(scroll);
    }

    /** The key of this page's data: its view tag and the name handed to queryValue. */
    public abstract String getFramePagerTAG();

    /** The key of this page's item list in setData's map. */
    protected abstract String getDataKey();

    public void setCallback(ViewCallback callback) {
        this.callback = callback;
    }

    public void setData(HashMap<String, Object> data) {
        Object pos = data.get("bundle_key_position");
        position = pos instanceof Integer ? (Integer) pos : 0;
        itemRow.removeAllViews();
        Object list = data.get(getDataKey());
        if (list instanceof List) {
            List<?> items = (List<?>) list;
            for (int i = 0; i < items.size(); i++) {
                itemRow.addView(createItemView(i, items.get(i)));
            }
        }
    }

    private View createItemView(final int index, Object item) {
        TextView view = new TextView(getContext());
        view.setText(String.valueOf(item));
        view.setPadding(24, 16, 24, 16);
        view.setOnClickListener(v -> {
            selectedIndex = index;
            for (int i = 0; i < itemRow.getChildCount(); i++) {
                itemRow.getChildAt(i).setSelected(i == index);
            }
            if (callback != null) {
                callback.onItemClicked(v, index, true);
            }
        });
        return view;
    }

    public void release() {
        callback = null;
        itemRow.removeAllViews();
    }
}
