package com.velrivex.common.minepage.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HotTopicViewHolder extends RecyclerView.ViewHolder {
    /**
     * Hands the subclass's item view on to the holder.
     */
    protected HotTopicViewHolder(View itemView) {
        super(itemView);
    }
}
