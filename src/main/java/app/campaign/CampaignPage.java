package app.campaign;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.campaign.page.CampaignItemView;
import app.site10.CampaignSite;
import app.util3.ScreenUtils;

import cn.garmevio.campaigncenter.model.CampaignInfo;
import cn.garmevio.campaigncenter.ui.adapter.CampaignInfoAdapter;
import cn.garmevio.campaigncenter.widget.PullDownRefreshRecyclerView.IRecyclerView;
import cn.garmevio.framework.ModalPage;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The page of the campaign site (app.site10.CampaignSite, id 77): the campaign handed in as param
 * "campaignInfo" as a row of the campaign list; tapping the row opens its "try it" link, the bottom
 * buttons open the camera or the editor for it, and back leaves through the site's openStartPage.
 */
public class CampaignPage extends ModalPage {
    private final CampaignSite site;
    private final HashMap<Integer, List<CampaignInfo>> campaigns = new HashMap<>();
    private final IRecyclerView listView;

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
                CampaignPage.this.site.openCampaignTryUrl(getContext(), ((CampaignItemView) v).getData());
            }
        }, null));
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
        }
        campaigns.put(2, list);
        listView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        site.openStartPage(getContext());
    }
}
