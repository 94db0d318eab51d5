/*
 * RecyclerView adapter that wraps another adapter and puts header and footer views before and
 * after its items. Positions are laid out as headers, then inner items, then footers, and every
 * method turns a wrapper position into a header index, inner position or footer index. Each header
 * or footer gets its own view type, equal to its SparseArray key, which is how onCreateViewHolder
 * knows which stored view to wrap. Grid and staggered layout managers are adjusted so headers and
 * footers fill a whole row.
 */
package com.velrivex.ctrls;

import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{


    /**
     * Header view types start here and go up by one for each added header.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;

    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();

    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();

    private RecyclerView.Adapter innerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter innerAdapter)
    {
        this.innerAdapter = innerAdapter;

    }

    /**
     * 获取普通布局的条目数
     */
    private int getInnerItemCount()
    {
        return innerAdapter.getItemCount();
    }


    /**
     * 总的条目
     */
    @Override
    public int getItemCount()
    {
        // Example: 2 headers, 5 inner items and no footers give a count of 7.
        return getHeaderCount() + getFooterCount() + getInnerItemCount();
    }


    /**
     * 判断当前位置是否为尾部
     */
    private boolean isFooterPosition(int position)
    {
        // Everything past the headers and inner items is a footer. With 2 headers and 5 items that
        // means position 7 and above.
        return position >= (getHeaderCount() + getInnerItemCount());
    }

    private boolean isHeaderPosition(int position)
    {
        return position < getHeaderCount();
    }


    @Override
    public int getItemViewType(int position)
    {
        //不同的条目类型
        if (isHeaderPosition(position))
        {
            // SparseArray keys are kept in ascending order and headers get increasing keys, so
            // index order equals the order they were added. Position 1 maps to type 100001.
            return headerViews.keyAt(position);
        }
        if (isFooterPosition(position))
        {
            return footerViews.keyAt(position - getHeaderCount() - getInnerItemCount());
        }
        // Inner types are asked for with the header offset removed. With 2 headers, position 2 is
        // inner position 0.
        return innerAdapter.getItemViewType(position - getHeaderCount());
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager)
        {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // The existing lookup is saved so inner items keep their spans while headers and
            // footers take the full span count.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
            {
                @Override
                public int getSpanSize(int position)
                {
                    //头部和尾部占满整行，普通条目按原有规则
                    int viewType = getItemViewType(position);
                    if (headerViews.get(viewType) != null)
                    {
                        return gridLayoutManager.getSpanCount();
                    }

                    if (footerViews.get(viewType) != null)
                    {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (spanSizeLookup != null)
                    {
                        return spanSizeLookup.getSpanSize(position);
                    }
                    // With no earlier lookup each inner item takes one span.
                    return 1;
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    /**
     * 需要所占位置，就两种情况，一种是默认情况占一个位置
     * 当别 ViewType 比如 Header 或 Footer 需要满布局的时候
     * 需要在 onViewAttachedToWindow（RecyclerView.ViewHolder holder）
     * 中修改 isFullSpan 为 true即可
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
    {
        innerAdapter.onViewAttachedToWindow(holder);
        // In a staggered grid a header or footer would fill only one column unless its layout
        // params are marked full span.
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position))
        {
            //瀑布流默认占据一个格子的位置
            //实现瀑布流布局设置占满一行
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams)
            {
                // New WRAP_CONTENT params replace the view's old ones, so any size or margins set
                // before are dropped.
                StaggeredGridLayoutManager.LayoutParams p = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                p.setFullSpan(true);

                holder.itemView.setLayoutParams(p);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (headerViews.get(viewType) != null)
        {
            // A header or footer view exists as a single instance and is wrapped through
            // ViewHolder.createViewHolder with the parent's context.
            return ViewHolder.createViewHolder(parent.getContext(), headerViews.get(viewType));
        }
        else if (footerViews.get(viewType) != null)
        {
            return ViewHolder.createViewHolder(parent.getContext(), footerViews.get(viewType));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Header and footer views have no data to bind and keep whatever content they were given.
        if (isHeaderPosition(position))
        {
            return;
        }
        if (isFooterPosition(position))
        {
            return;
        }
        // Example: with 2 headers, position 3 binds inner position 1.
        innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }


    public void addHeaderView(View view)
    {
        // The key is the current size plus the base. After clearHeaders the size is 0, so keys
        // start again at 100000.
        headerViews.put(headerViews.size() + BASE_ITEM_TYPE_HEADER, view);
    }

    public void clearHeaders()
    {
        headerViews.clear();
    }

    public int getHeaderCount()
    {
        return headerViews.size();
    }

    public int getFooterCount()
    {
        return footerViews.size();
    }

}
