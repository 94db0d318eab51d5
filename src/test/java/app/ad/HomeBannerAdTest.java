package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.velrivex.common.CommunityTestServer;
import com.velrivex.common.mainpage.CommunityMainActivity;
import com.velrivex.common.meetpage.select.AutoScrollViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stat.AnalyticsTracker;
import stubs.server.ad.AdServer;

@RunWith(RobolectricTestRunner.class)
public class HomeBannerAdTest {
    @Rule
    public final CommunityTestServer community = new CommunityTestServer();
    private final AdServer ads = new AdServer(community.http);

    /** The feed's banner slot (BannerAdManager, "find_banner") shows the served ad; its click is tracked and opens its link. */
    @Test
    public void bannerAdIsShownAndItsClickOpensItsLink() throws Exception {
        long now = System.currentTimeMillis();
        String link = "https://brand.photoapp.example/sale";
        JSONObject data = new JSONObject().put("adm", new JSONArray().put(ads.putFile("banner.png", new byte[]{1})))
                .put("click", link).put("cover", "").put("title", "Sale").put("desc", "").put("is_hide_icon", 0);
        ads.addAd(new JSONObject().put("type", "click").put("id", "banner_1").put("pos", "find_banner")
                .put("begin_time", now - 60000).put("end_time", now + 600000)
                .put("show_monitor", new JSONArray().put(ads.host() + "/show?id=banner_1"))
                .put("click_monitor", new JSONArray().put(ads.host() + "/click?id=banner_1")).put("data", data));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyticsTracker.openPage(host, "1000000", null);
        CommunityMainActivity community = Robolectric.buildActivity(CommunityMainActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        ImageView banner = null;
        for (int i = 0; i < 100 && banner == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            banner = clickableBanner(community.getWindow().getDecorView());
        }
        assertNotNull(banner);
        banner.performClick();

        Intent opened = shadowOf(community).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
        for (int i = 0; i < 100 && !ads.requests().contains("/click?id=banner_1"); i++) {
            Thread.sleep(50);
        }
        assertTrue(ads.requests().contains("/click?id=banner_1"));
    }

    private static ImageView clickableBanner(View view) {
        if (view instanceof AutoScrollViewPager) {
            ViewPager pager = (ViewPager) ((ViewGroup) view).getChildAt(0);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
                if (page instanceof ImageView && page.hasOnClickListeners()) return (ImageView) page;
            }
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = clickableBanner(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
