package app.campaign;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.campaign.page.CampaignCoverView;
import app.campaign.page.CampaignItemView;
import app.site10.CampaignSite;
import app.util3.ScreenUtils;

import cn.garmevio.campaigncenter.CampaignListLoader;
import cn.garmevio.campaigncenter.model.CampaignInfo;
import cn.garmevio.campaigncenter.ui.adapter.CampaignInfoAdapter;
import cn.garmevio.campaigncenter.widget.PullDownRefreshRecyclerView.IRecyclerView;
import cn.garmevio.campaigncenter.widget.component.RefreshHeaderView;
import cn.garmevio.framework.ModalPage;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The page of the campaign site (app.site10.CampaignSite, id 77): the campaign handed in as param
 * "campaignInfo" as a row of the campaign list, or else the campaign center's list from its server,
 * which a pull down reloads; tapping a row opens its "try it" link, a banner page its campaign's
 * link, the bottom buttons open the camera or the editor, and back leaves through the site's openStartPage.
 */
public class CampaignPage extends ModalPage {
    private final CampaignSite site;
    private final HashMap<Integer, List<CampaignInfo>> campaigns = new HashMap<>();
    private final IRecyclerView listView;
    private final CampaignListLoader loader;

    public CampaignPage(Context context, CampaignSite site) {
        super(context, site);
        this.site = site;
        ScreenUtils.init(context);
        setBackgroundColor(Color.WHITE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        addView(layout);

        listView = new IRecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setIAdapter(new CampaignInfoAdapter(context, campaigns, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof CampaignCoverView) {
                    CampaignPage.this.site.openCampaignUrl(getContext(), ((CampaignCoverView) v).getData());
                } else {
                    CampaignPage.this.site.openCampaignTryUrl(getContext(), ((CampaignItemView) v).getData());
                }
            }
        }, null));
        loader = new CampaignListLoader(context, campaigns);
        View header = new RefreshHeaderView(context);
        layout.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(90)));
        listView.setRefreshHeaderView(header);
        listView.setRefreshing(false);
        listView.setOnRefreshListener(new IRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCampaigns();
            }
        });
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(context);
        layout.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(110)));
        addButton(bar, R.string.campaign_camera, new OnClickListener() {
            @Override
            public void onClick(View v) {
                CampaignPage.this.site.openCameraPage(getContext());
            }
        });
        addButton(bar, R.string.campaign_edit, new OnClickListener() {
            @Override
            public void onClick(View v) {
                CampaignPage.this.site.openEditPage(getContext());
            }
        });
    }

    private void addButton(LinearLayout bar, int text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xff333333);
        button.setOnClickListener(listener);
        bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void onPageData(HashMap<String, Object> params) {
        List<CampaignInfo> list = new ArrayList<>();
        Object info = params == null ? null : params.get("campaignInfo");
        if (info instanceof CampaignInfo) {
            list.add((CampaignInfo) info);
        } else {
            listView.setRefreshEnabled(true);
            listView.setRefreshing(true);
            loadCampaigns();
        }
        campaigns.put(2, list);
        listView.getAdapter().notifyDataSetChanged();
    }

    private void loadCampaigns() {
        loader.load(new CampaignListLoader.Listener() {
            @Override
            public void onCampaignsLoaded(boolean ok) {
                listView.setRefreshing(false);
                listView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        site.openStartPage(getContext());
    }
}
