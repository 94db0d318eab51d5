/*
 * Shows one page of a decoration group as a six-column grid of square thumbnails. The constructor
 * copies the page's slice of the group's m_group list, and the adapter loads each thumbnail with
 * Glide from either a resource id or a string. Taps report the group index and the item's position
 * within the whole group, not within the page. Setting a plain click listener makes this view
 * intercept every touch, so the grid stops getting them.
 */
package app.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import cn.garmevio.resource.DecorateGroupRes;
import cn.garmevio.resource.DecorateRes;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import app.util3.ScreenUtils;
import app.grid.GridConstants;

public class DecorateGridView extends FrameLayout {
    private GridView gridView;
    private FrameLayout.LayoutParams gridParams;
    private int groupIndex;
    private int pageIndex;
    private List<DecorateRes> resList;
    private Context context;
    private int itemSize;
    private boolean hasClickListener = false;
    private ResClickListener resClickListener;

    public DecorateGridView(Context context, DecorateGroupRes r, int groupIndex, int pageIndex) {
        super(context);

        this.pageIndex = pageIndex;
        this.groupIndex = groupIndex;
        // Cell side length, used for both width and height of every thumbnail.
        this.itemSize = ScreenUtils.scale(90);
        this.resList = new ArrayList<>();

        int itemsPerPage = GridConstants.itemsPerPage;
        // Example with 12 items per page and 30 resources: page 2 gives start 24 and end 36,
        // clipped below to 30, so 6 items. start must not pass the list size or subList throws.
        int start = pageIndex * itemsPerPage;
        int end = start + itemsPerPage;
        if (r.m_group.size() < end) {
            // 长度不足, 截至到res集合的最后
            end = r.m_group.size();
        }
        // Copies the slice into its own list, so no subList view of m_group is kept.
        this.resList.addAll(r.m_group.subList(start, end));
        initGrid();
    }

    private void initGrid() {
        context = getContext();
        gridView = new GridView(context);
        gridView.setNumColumns(6);
        // Side and top padding only; the bottom has none.
        gridView.setPadding(ScreenUtils.scale(28), ScreenUtils.scale(18), ScreenUtils.scale(28), 0);
        gridView.setHorizontalSpacing(ScreenUtils.scale(30));
        gridView.setVerticalSpacing(ScreenUtils.scale(18));
        gridParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(gridView, gridParams);

        gridView.setAdapter(new ResAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored until setOnClickRes supplies a listener.
                if (resClickListener != null) {
                    // Converts the page-relative position to a group-wide index, e.g. page 1,
                    // position 3, 12 per page gives 15; resList itself is indexed by the page
                    // position.
                    int index = pageIndex * GridConstants.itemsPerPage + position; // 索引
                    DecorateRes res = resList.get(position);
                    resClickListener.onResClick(groupIndex, index, res);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a click listener is set, every touch is taken here and the GridView gets none, so
        // item taps stop; passing null restores normal dispatch.
        return hasClickListener || super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Records whether a listener exists so onInterceptTouchEvent can check it.
        hasClickListener = l != null;
        super.setOnClickListener(l);
    }

    public void setOnClickRes(ResClickListener resClickListener) {
        this.resClickListener = resClickListener;
    }

    private class ResAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return resList.size();
        }

        @Override
        public DecorateRes getItem(int position) {
            return resList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // New cells are square at itemSize and center-cropped; recycled ones are reused as
            // they are.
            if (convertView == null) {
                imageView = new ImageView(parent.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            } else {
                imageView = (ImageView) convertView;
            }

            Object thumb = resList.get(position).m_thumb;
            // An Integer thumb is loaded as a resource id; any other value is loaded through its
            // toString(), such as a path or URL.
            if (thumb instanceof Integer) {
                Glide.with(parent.getContext()).load((Integer) thumb)
                        .into(imageView);
            } else {
                Glide.with(parent.getContext()).load(thumb.toString())
                        .into(imageView);
            }

            return imageView;
        }

    }

    /**
     * index is the position in the whole group, so it stays stable across pages.
     */
    public interface ResClickListener {
        void onResClick(int groupIndex, int index, DecorateRes r);
    }

}
