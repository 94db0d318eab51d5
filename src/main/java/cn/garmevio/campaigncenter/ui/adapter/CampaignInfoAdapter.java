/*
 * Feeds a vertical list of campaigns into RecyclerView rows from a shared map keyed by the
 * integers 0, 1 and 2. getItemViewType returns 2 for every position and getItemCount is the size
 * of the list under key 2, so each row is a CampaignItemView built and bound by position from that
 * list. The banner and horizontal-strip branches in creation and binding run only for view types 0
 * and 1. The map is held by reference, so the caller's later edits show up once the adapter is
 * notified. The click listener is shared with the banner and with any nested DisplayViewAdapter.
 */
package cn.garmevio.campaigncenter.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.campaign.banner.CampaignBannerView;
import app.campaign.page.CampaignItemView;
import app.common.PressFeedbackListener;
import app.util3.ScreenUtils;

import cn.garmevio.campaigncenter.model.CampaignInfo;
import cn.garmevio.campaigncenter.ui.cells.CampaignBgView;
import cn.garmevio.campaigncenter.widget.PullDownRefreshRecyclerView.IViewHolder;

import java.util.List;
import java.util.Map;

public class CampaignInfoAdapter extends RecyclerView.Adapter<IViewHolder> {

    /**
     * Key 2 sets the row count; keys 0 and 1 are read only when a row of that type is bound.
     */
    private Map<Integer, List<CampaignInfo>> campaignsByType;
    private Context context;
    private View.OnClickListener clickListener;
    /**
     * Passed to every CampaignItemView created here through setOnNavigationItemTouchListener.
     */
    private PressFeedbackListener navigationTouchListener;

    public CampaignInfoAdapter(Context context, Map<Integer, List<CampaignInfo>> campaignsByType, View.OnClickListener clickListener, PressFeedbackListener navigationTouchListener) {
        this.context = context;
        this.campaignsByType = campaignsByType;
        this.clickListener = clickListener;
        this.navigationTouchListener = navigationTouchListener;
    }

    @Override
    public void onBindViewHolder(@NonNull IViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        View view = holder.itemView;
        int type = getItemViewType(position);

        // Looks up the list for this row's type and returns without binding when it is empty, so a
        // recycled view keeps whatever it showed before.
        List<CampaignInfo> results = campaignsByType.get(type);
        if (results.size() <= 0) {
            return;
        }

        if (type == 0) {
            ((CampaignBannerView) view).setData(results);
        } else if (type == 1) {
            // The nested list keeps the adapter built on its first bind, which holds this results
            // list by reference; later binds only ask it to redraw from that same list.
            RecyclerView containerView = (RecyclerView) view;

            RecyclerView.Adapter adapter = containerView.getAdapter();
            if (adapter == null) {
                DisplayViewAdapter displayViewAdapter = new DisplayViewAdapter(context, results, clickListener);
                containerView.setAdapter(displayViewAdapter);
            } else {
                adapter.notifyDataSetChanged();
            }

        } else if (type == 2) {
            // Type 2 rows index the key-2 list directly by adapter position, which lines up
            // because getItemCount is that list's size.
            CampaignInfo info = results.get(position);
            CampaignItemView itemView = (CampaignItemView) view;

            CampaignBgView bgView = itemView.bgView;
            bgView.position = position;

            // Position 0 gets style 0 for both background and item, so CampaignBgView shows the
            // image from its top edge; every later position gets style 1, with the image centred
            // vertically.
            if (position == 0) {
                bgView.setType(0);
                itemView.bind(info, 0);
            } else {
                bgView.setType(1);
                itemView.bind(info, 1);
            }

        }

    }

    @NonNull
    @Override
    public IViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup v = null;
        if (viewType == 0) {
            v = new CampaignBannerView(context, clickListener);
            // The banner height is a fixed 220 passed through ScreenUtils.scale.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ScreenUtils.scale(220));
            v.setLayoutParams(lp);
        } else if (viewType == 1) {
            v = new RecyclerView(context);

            ((RecyclerView) v).setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // Created with zero height and GONE, so a strip of this type takes no space in the
            // list.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ScreenUtils.scale(0));
            v.setLayoutParams(lp);
            // 隐藏
            v.setVisibility(View.GONE);
        } else if (viewType == 2) {
            v = new CampaignItemView(context);

            // Row height follows screen width: on a 1080-pixel screen, 1080 × 0.51944447 ≈ 561.0,
            // which truncates to 561.
            int itemHeight = (int) (ScreenUtils.screenWidth * 0.51944447F);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemHeight);
            v.setLayoutParams(lp);

            CampaignItemView itemView = (CampaignItemView) v;
            itemView.setOnNavigationItemTouchListener(this.navigationTouchListener);
        }

        ContainerViewHolder holder = new ContainerViewHolder(v);
        // The listener is attached only if one was given at construction, and it forwards clicks
        // only from CampaignItemView roots, so banner and strip rows ignore it here.
        if (this.clickListener != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view instanceof CampaignItemView) {
                        CampaignItemView itemView = (CampaignItemView) view;
                        clickListener.onClick(itemView);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        if (this.campaignsByType.get(2) != null) {
            return this.campaignsByType.get(2).size();
        } else return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 2;
    }

    /******************************** 内部类 ********************************/

    private static class ContainerViewHolder extends IViewHolder {
        public ContainerViewHolder(View itemView) {
            super(itemView);
        }
    }

}
