/*
 * Builds ViewPager pages from the tab list of a TabHolder. setConfig copies the tabs into the
 * adapter, and getCount, getPageTitle, getPoint and instantiateItem all read that list, so until
 * setConfig gets a non-null config they report no pages, empty titles, zeroed icons and null
 * items. instantiateItem picks a page view by the tab's id, attaches it to the container, hands it
 * the callback and seeds it with data queried under the view's tag. destroyItem releases and
 * detaches that same view.
 */
package cn.garmevio.camera3.beauty.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import app.beauty.callback.ViewCallback;
import app.beauty.geometry.PointProvider;
import shape.TabHolder;

public class BeautyFramePagerAdapter extends PagerAdapter implements PointProvider{

    protected TabHolder config;

    /**
     * Stays null until setConfig receives a non-null config. A later setConfig(null) clears config
     * but keeps the old tabs.
     */
    private ArrayList<TabHolder.TabItem> items;

    protected Context context;

    protected ViewCallback dataProvider;


    public BeautyFramePagerAdapter(@NonNull Context context, @NonNull ViewCallback callback){
        this.context = context;
        this.dataProvider = callback;
    }

    private void addPageView(ViewGroup container, BeautyFrameView v) {
        android.view.ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(params);
        container.addView(v);
    }

    private TabHolder getConfig(){
        return config;
    }

    @Override
    public int[] getPoint(int position) {
        // Without tabs this returns {0, 0}. Otherwise slot 0 holds the tab's icon resource and
        // slot 1 its grey icon. position must be inside the list, or get throws.
        int[] res = new int[2];
        if(items == null){
            return res;
        }
        TabHolder.TabItem item = items.get(position);
        res[0] = item.iconRes;
        res[1] = item.greyIconRes;
        return res;
    }

    public void setConfig(TabHolder config) {
        this.config = config;
        // A null config leaves the previous tab list in place.
        if(config != null)
            items = config.getTabs();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(object instanceof BeautyFrameView){
            BeautyFrameView v = ((BeautyFrameView) object);
            // Only BeautyFrameView pages are released, but any view passed in is removed from the
            // container.
            v.release();
        }
        container.removeView(((View) object));
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // The base PagerAdapter reports every page as unchanged, so notifyDataSetChanged does not
        // rebuild pages that already exist.
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(items == null){
            return "";
        }
        return items.get(position).label;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if(items == null){
            return null;
        }
        // The tab id selects the page type: 1 gives the beauty page, 2 the shape page and 4 the
        // filter page.
        int type = items.get(position).id;
        BeautyFrameView beautyFrameView;
        HashMap<String, Object> data;
        switch (type){
            // beauty page
            case 1:
                beautyFrameView = new BeautyPageView(context, getConfig());
                // The view's frame-pager tag serves as its View tag and as the key passed to
                // queryValue for its initial list.
                beautyFrameView.setTag(beautyFrameView.getFramePagerTAG());
                beautyFrameView.setCallback(dataProvider);
                addPageView(container, beautyFrameView);
                data = new HashMap<>();
                // Without a callback, the data map carries only the position.
                if(dataProvider != null){
                    data.put("bundle_key_data_beauty_list", dataProvider.queryValue(position, beautyFrameView.getFramePagerTAG(), false));
                }
                data.put("bundle_key_position", position);
                beautyFrameView.setData(data);
                break;

            // filter page
            case 4:
                beautyFrameView = new FilterPageView(context, getConfig());
                addPageView(container, beautyFrameView);
                beautyFrameView.setTag(beautyFrameView.getFramePagerTAG());
                beautyFrameView.setCallback(dataProvider);
                data = new HashMap<>();
                if(dataProvider != null){
                    data.put("bundle_key_data_filter_list", dataProvider.queryValue(position, beautyFrameView.getFramePagerTAG(), false));
                }
                data.put("bundle_key_position", position);
                beautyFrameView.setData(data);
                break;

            // shape page
            case 2:
                beautyFrameView = new ShapePageView(context, getConfig());
                beautyFrameView.setTag(beautyFrameView.getFramePagerTAG());
                addPageView(container, beautyFrameView);
                beautyFrameView.setCallback(dataProvider);
                data = new HashMap<>();
                if(dataProvider != null){
                    data.put("bundle_key_data_shape_list", dataProvider.queryValue(position, beautyFrameView.getFramePagerTAG(), false));
                }
                data.put("bundle_key_position", position);
                beautyFrameView.setData(data);
                break;

            default:
                // For any other id nothing is added to the container, and the pager gets null for
                // this page.
                beautyFrameView = null;
                break;
        }
        return beautyFrameView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }
}
