/*
 * Holds a single item whose express_ad_container view group is exposed as a public field, for
 * whoever fills the ad slot to reach.
 */
package com.velrivex.common.meetpage.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.communitylib.R;

public class GDTADViewHolder extends RecyclerView.ViewHolder {
    public ViewGroup adContainer;

    public GDTADViewHolder(@NonNull View itemView) {
        super(itemView);
        adContainer = itemView.findViewById(R.id.express_ad_container);
    }
}
