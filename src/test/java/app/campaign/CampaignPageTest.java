package app.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import static my.zaldeZo.Views.find;
import static my.zaldeZo.Views.withText;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.campaign.banner.CampaignBannerView;
import app.campaign.page.CampaignItemView;
import app.community.BaseSite2;
import app.sites.MainSite;
import cn.garmevio.campaigncenter.model.CampaignInfo;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.BaseActivitySite;
import my.zaldeZo.ServerRule;
import stubs.server.campaign.CampaignServer;

/** The campaign page (site 77) from the home page: the campaign center's list, or a campaign opened from home as a row whose tap opens its "try it" link. */
@RunWith(RobolectricTestRunner.class)
public class CampaignPageTest {
    public static class Host extends BaseFwActivity<BaseActivitySite> {
    }

    static BaseSite top(Host host) {
        ArrayList<BaseSite> sites = host.GetCurrentSiteList();
        return sites.get(sites.size() - 1);
    }

    @Rule
    public final ServerRule<CampaignServer> served = new ServerRule<>(CampaignServer::new);

    private static void run() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void serve(int n) throws Exception {
        String host = served.server.host();
        served.server.addCampaign(new JSONObject().put("title", "Campaign " + n).put("cover", host + "/campaign/files/" + n + ".png")
                .put("open_url", host + "/campaign/" + n + ".html").put("try_url", host + "/campaign/" + n + "/try.html"));
    }

    /** Home → Campaigns lists the campaigns the server serves; a pull down reloads them; a row opens its "try it" link. */
    @Test
    public void campaignCenterListsTheServedCampaigns() throws Exception {
        serve(1);
        serve(2);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        PageNavigator.openPage(host, true, MainSite.class, null, 0);
        withText(host.GetTopPage(), "Campaigns").performClick();
        run();
        CampaignPage page = (CampaignPage) host.GetTopPage();
        RecyclerView list = find(page, RecyclerView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(withText(list, "Campaign 2"));

        serve(3);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360, 50, 0));
        for (int y = 100; y <= 450; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 360, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 360, 450, 0));
        run();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertEquals(2, served.server.listRequests());
        assertEquals(3, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        assertTrue(top(host) instanceof BaseSite2);
        assertEquals(served.server.host() + "/campaign/1/try.html", top(host).params2.get("url"));
    }

    @Test
    public void campaignFromHomeShowsItsRowAndOpensItsLinks() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        PageNavigator.openPage(host, true, MainSite.class, null, 0);
        MainSite home = (MainSite) top(host);

        CampaignInfo info = new CampaignInfo();
        info.setTitle("Summer walk");
        info.setOpenUrl("http://127.0.0.1:8080/campaign.html");
        info.setTryUrl("http://127.0.0.1:8080/campaign/try.html");
        home.openCampaign(host, info);
        CampaignPage page = (CampaignPage) host.GetTopPage();
        RecyclerView list = find(page, RecyclerView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        assertTrue(top(host) instanceof BaseSite2);
        assertEquals("http://127.0.0.1:8080/campaign/try.html", top(host).params2.get("url"));
        host.GetTopPage().onBackPressed();
        assertTrue(host.GetTopPage() instanceof CampaignPage);
    }

    /** A banner of two campaigns turns to the next one by itself. */
    @Test
    public void bannerOfTwoCampaignsTurnsByItself() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        CampaignBannerView banner = new CampaignBannerView(host, null);
        banner.setData(Arrays.asList(new CampaignInfo(), new CampaignInfo()));
        List<Integer> selected = new ArrayList<>();
        banner.pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(selected.contains(2));
    }

    /** A video campaign's row shows the play icon over its cover. */
    @Test
    public void videoCampaignRowShowsItsPlayIcon() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        PageNavigator.openPage(host, true, MainSite.class, null, 0);
        CampaignInfo info = new CampaignInfo();
        info.setTitle("Summer film");
        info.setOpenUrl("http://127.0.0.1:8080/campaign.html");
        info.setCampaignType(CampaignInfo.CampaignType.Vedio);
        ((MainSite) top(host)).openCampaign(host, info);
        RecyclerView list = find(host.GetTopPage(), RecyclerView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        ViewGroup row = find(list, CampaignItemView.class);
        boolean shown = false;
        for (int i = 0; i < row.getChildCount(); i++) {
            View v = row.getChildAt(i);
            shown |= v instanceof ImageView && v.getVisibility() == View.VISIBLE && ((ImageView) v).getDrawable() != null
                    && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == com.elnenor.zaldeZo.R.drawable.campaigncenter_video_play;
        }
        assertTrue(shown);
    }
}
