/*
 * Binds a list of campaigns into CampaignItemView cells for the nested horizontal strip that
 * CampaignInfoAdapter creates for view type 1. Every cell uses style 1, and a tap on a cell is
 * passed to the shared click listener with the cell as the view.
 */
package cn.garmevio.campaigncenter.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.campaign.page.CampaignItemView;

import cn.garmevio.campaigncenter.model.CampaignInfo;

import java.util.List;

/**
 * 横向滑动子活动
 */

public class DisplayViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference, so notifyDataSetChanged from the outer adapter redraws from the caller's
     * current contents; a null list yields zero items.
     */
    private List<CampaignInfo> campaigns;
    private View.OnClickListener clickListener;


    public DisplayViewAdapter(Context context, List<CampaignInfo> campaigns, View.OnClickListener clickListener) {
        this.context = context;
        this.campaigns = campaigns;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return campaigns == null ? 0 : campaigns.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        CampaignItemView itemView = (CampaignItemView) view;
        // Style 1 matches the rows after the first in CampaignInfoAdapter.
        CampaignInfo info = campaigns.get(position);
        itemView.bind(info, 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored; every cell is a fresh CampaignItemView with no layout params set
        // here.
        CampaignItemView runningCampaignItemView = new CampaignItemView(this.context);
        RecyclerView.ViewHolder holder = new DisplayViewHolder(runningCampaignItemView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check runs at click time, unlike CampaignInfoAdapter, which decides at
                // creation whether to attach a listener at all.
                if (clickListener != null) {
                    if (view instanceof CampaignItemView) {
                        CampaignItemView itemView = (CampaignItemView) view;
                        clickListener.onClick(itemView);
                    }
                }
            }
        });

        return holder;
    }

    /******************************** 内部类 ********************************/

    private static class DisplayViewHolder extends RecyclerView.ViewHolder {
        public DisplayViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
