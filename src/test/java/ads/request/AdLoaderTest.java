package ads.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.ad2.AdDataManager;
import app.ad2.BootAdManager;

import cn.garmevio.admaster.data.BootAdRes;
import cn.garmevio.admaster.data.ChannelAdRes;
import cn.garmevio.admaster.data.ClickAdRes;
import cn.garmevio.admaster.data.SkinChannelAdRes;
import cn.garmevio.resource.ResourceCache2;

import com.elnenor.admasterlibs.data.AbsChannelAdRes;
import com.elnenor.admasterlibs.data.AdResGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import my.zaldeZo.ServerRule;
import stubs.server.ad.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final long now = System.currentTimeMillis();
    @Rule
    public final ServerRule<AdServer> served = new ServerRule<>(AdServer::new);
    private final AdServer server = served.server;

    @Before
    public void setUp() throws Exception {
        ResourceCache2.init2(context);
        // The boot ad's loader is one for the process: a test before this one may have filled it.
        Field instance = BootAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdDataManager.getInstance(context).invalidate();
    }

    private JSONObject ad(String type, String id, String pos, long begin, long end, JSONObject data) throws Exception {
        return new JSONObject().put("type", type).put("id", id).put("pos", pos).put("begin_time", begin)
                .put("end_time", end).put("show_monitor", new JSONArray().put(server.host() + "/show?id=" + id)).put("data", data);
    }

    /** The boot ad is fetched from the server, kept in its file while fresh and fetched again once expired. */
    @Test
    public void bootAdIsFetchedCachedAndRefreshedAfterExpiry() throws Exception {
        String media = server.putFile("boot.png", new byte[]{1, 2, 3});
        JSONObject data = new JSONObject().put("adm", new JSONArray().put(media)).put("click", "http://a.photoapp.example/")
                .put("show_time", 2000);
        server.addAd(ad("boot", "boot_1", "boot", now - 1000, now + 600000, data));
        server.addAd(ad("boot", "boot_old", "boot", now - 2000, now - 1000, data));
        server.addAd(ad("click", "share_1", "share", now - 1000, now + 600000, data));

        BootAdManager manager = BootAdManager.getInstance(context);
        ArrayList<AdResGroup> groups = manager.loadWithExpiry(context, null, false);
        assertEquals(1, server.adRequests());
        assertEquals(1, groups.get(0).ads.size());
        BootAdRes boot = (BootAdRes) groups.get(0).getAd("boot");
        assertEquals("boot_1", boot.mAdId);
        assertEquals(2000, boot.mShowTime);
        assertEquals(media, boot.url_adm[0]);

        assertEquals("boot_1", manager.loadAndRefresh(context, null, null).get(0).ads.get(0).mAdId);
        assertEquals(1, server.adRequests());

        manager.invalidate();
        manager.loadWithExpiry(context, null, false);
        assertEquals(2, server.adRequests());
    }

    /** The channel slot decodes each kind by its type; an unknown type is dropped. */
    @Test
    public void channelAdsDecodeByType() throws Exception {
        JSONObject pages = new JSONObject().put("signup", new JSONObject().put("title", "Join")
                .put("fields", new JSONArray().put(new JSONObject().put("key", "phone").put("title", "Phone"))));
        server.addAd(ad("channel", "lv_201808", "channel", 0, now + 600000,
                new JSONObject().put("steps", new JSONArray().put("community")).put("pages", pages)));
        server.addAd(ad("skin_channel", "beauty_skin", "channel", 0, now + 600000,
                new JSONObject().put("adm", new JSONArray()).put("bg", "http://a.photoapp.example/bg.png")));
        server.addAd(ad("click", "poco_044", "channel_left", 0, now + 600000,
                new JSONObject().put("adm", new JSONArray().put("http://a.photoapp.example/i.png")).put("click", "zaldeZo://open=34")));
        server.addAd(ad("video_x", "odd", "channel", 0, now + 600000, new JSONObject()));

        AdResGroup group = AdDataManager.getInstance(context).loadWithExpiry(context, null, false).get(0);
        assertEquals(3, group.ads.size());
        ChannelAdRes channel = (ChannelAdRes) group.getAd("channel");
        assertTrue(channel.GetNext(null) instanceof AbsChannelAdRes.CommunityStep);
        assertNull(channel.GetNext(channel.GetNext(null)));
        AbsChannelAdRes.SignUpPageData signUp = (AbsChannelAdRes.SignUpPageData) channel.GetPageData(AbsChannelAdRes.SignUpPageData.class);
        assertEquals("Join", signUp.title);
        assertEquals("phone", signUp.formFields.get(0).key);
        assertEquals("http://a.photoapp.example/bg.png", ((SkinChannelAdRes) group.getAds("channel").get(1)).getBg());
        assertEquals("zaldeZo://open=34", ((ClickAdRes) group.getAd("channel_left")).mClick);
    }
}
