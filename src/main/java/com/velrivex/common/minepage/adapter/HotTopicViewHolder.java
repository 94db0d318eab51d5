package com.velrivex.common.minepage.adapter;

import androidx.recyclerview.widget.RecyclerView;

public class HotTopicViewHolder extends RecyclerView.ViewHolder {
    /**
     * Protected no-arg constructor that passes null as the item view.
     */
    protected HotTopicViewHolder() {
        super(null);
    }
}
