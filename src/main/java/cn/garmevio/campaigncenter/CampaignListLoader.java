package cn.garmevio.campaigncenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.config.AppConfig2;
import app.util3.HttpClient;

import cn.garmevio.campaigncenter.model.CampaignInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The campaign center's list: loaded from the campaign server (the server setting's host,
 * "/campaign/list") on a thread of its own into the lists CampaignInfoAdapter shows by row type:
 * 0 the banner, 1 the display row, 2 the list rows. A failed load leaves the lists as they were.
 */
public class CampaignListLoader {

    public interface Listener {
        /** On the main thread, once the lists are filled (ok) or left as they were. */
        void onCampaignsLoaded(boolean ok);
    }

    private final Context context;
    private final Map<Integer, List<CampaignInfo>> campaignsByType;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CampaignListLoader(Context context, Map<Integer, List<CampaignInfo>> campaignsByType) {
        this.context = context;
        this.campaignsByType = campaignsByType;
    }

    public void load(final Listener listener) {
        final String url = AppConfig2.getBaseUrl(context) + "/campaign/list";
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient.HttpResponse2 response = new HttpClient().execute(url);
                final Map<Integer, List<CampaignInfo>> loaded = response != null && response.statusCode == 200 ? parse(response.data) : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            campaignsByType.clear();
                            campaignsByType.putAll(loaded);
                        }
                        listener.onCampaignsLoaded(loaded != null);
                    }
                });
            }
        }, "campaign list").start();
    }

    /**
     * {"code": 0, "data": [{"title", "cover", "open_url", "try_url", "type": "video" | "normal",
     * "place": "banner" | "display" | "list"}]}, or null for any other answer.
     */
    private static Map<Integer, List<CampaignInfo>> parse(String json) {
        try {
            JSONObject answer = new JSONObject(json);
            if (answer.optInt("code", -1) != 0) {
                return null;
            }
            JSONArray data = answer.getJSONArray("data");
            Map<Integer, List<CampaignInfo>> lists = new HashMap<>();
            for (int type = 0; type <= 2; type++) {
                lists.put(type, new ArrayList<CampaignInfo>());
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                CampaignInfo info = new CampaignInfo();
                info.setTitle(item.optString("title"));
                info.setCoverUrl(item.optString("cover", null));
                info.setOpenUrl(item.optString("open_url", null));
                info.setTryUrl(item.optString("try_url", null));
                info.setCampaignType("video".equals(item.optString("type")) ? CampaignInfo.CampaignType.Vedio : CampaignInfo.CampaignType.Normal);
                String place = item.optString("place");
                lists.get("banner".equals(place) ? 0 : "display".equals(place) ? 1 : 2).add(info);
            }
            return lists;
        } catch (Exception e) {
            return null;
        }
    }
}
