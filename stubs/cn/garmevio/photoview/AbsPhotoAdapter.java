package cn.garmevio.photoview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's photo view library (not served): the adapter of a PhotosViewPager. It
 * makes a page a position (createPage), fills it with the transformed item, keeps the live pages
 * by position, and tells its listener of page changes and taps.
 */
public abstract class AbsPhotoAdapter<T> extends PagerAdapter {

    public interface OnPageListener<T> {
        void onPageChanged(T item, int index);

        void onPageClick(T item, int index);
    }

    protected final PhotosViewPager viewPager;
    protected final int wScreen;
    protected final int hScreen;
    protected List<T> dataList = new ArrayList<>();
    protected Map<Integer, BasePhotoPage> pageViews = new HashMap<>();
    protected OnPageListener<T> pageListener;

    public AbsPhotoAdapter(PhotosViewPager viewPager, int wScreen, int hScreen) {
        this.viewPager = viewPager;
        this.wScreen = wScreen;
        this.hScreen = hScreen;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (Map.Entry<Integer, BasePhotoPage> entry : pageViews.entrySet()) {
                    if (entry.getKey() != position) entry.getValue().resetScale();
                }
                if (pageListener != null && position < dataList.size()) {
                    pageListener.onPageChanged(dataList.get(position), position);
                }
            }
        });
    }

    protected abstract BasePhotoPage createPage(Context context);

    protected abstract Object transformItem(T item);

    public void setPageListener(OnPageListener<T> listener) {
        this.pageListener = listener;
    }

    public void setDataList(List<T> list) {
        dataList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
        if (pageListener != null && dataList.size() > 0) {
            int position = Math.min(viewPager.getCurrentItem(), dataList.size() - 1);
            pageListener.onPageChanged(dataList.get(position), position);
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        BasePhotoPage page = createPage(container.getContext());
        final T item = dataList.get(position);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageListener != null) pageListener.onPageClick(item, position);
            }
        });
        page.setData(transformItem(item));
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pageViews.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        BasePhotoPage page = (BasePhotoPage) object;
        page.onClose();
        container.removeView(page);
        if (pageViews.get(position) == page) pageViews.remove(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
