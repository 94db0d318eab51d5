package com.elnenor.videosupportlibs.videosplit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class HeadFooterEnableAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected int headerWidth;
    protected int footerWidth;
    protected int itemHeight;
    protected List<T> items;

    /** 创建特殊Item的ViewHolder */
    protected abstract ViewHolder createSpecialViewHolder(int viewType);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // View type is the adapter position, so position 0 always builds the header spacer and
        // the last position the footer spacer. Every other position gets its own type, so its holder
        // comes from createSpecialViewHolder and is reused only by that position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Spacers are blank ImageViews sized width by itemHeight.
        View paddingView = new ImageView(parent.getContext());

        ViewHolder holder;
        if (viewType == 0) {
            // 头部留白
            paddingView.setLayoutParams(new RecyclerView.LayoutParams(headerWidth, itemHeight));

            holder = new ViewHolder(paddingView);
        } else if (viewType == getItemCount() - 1) {
            // 尾部留白
            paddingView.setLayoutParams(new RecyclerView.LayoutParams(footerWidth, itemHeight));

            holder = new ViewHolder(paddingView);
        } else {
            holder = createSpecialViewHolder(viewType);
        }

        return holder;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
