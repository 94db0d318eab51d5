package app.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static my.zaldeZo.Views.find;
import static my.zaldeZo.Views.withText;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.community.BaseSite2;
import app.sites.MainSite;
import cn.garmevio.campaigncenter.model.CampaignInfo;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.BaseActivitySite;

/** The campaign page (site 77) from the home page: a campaign opened from home shows as a row whose tap opens its "try it" link. */
@RunWith(RobolectricTestRunner.class)
public class CampaignPageTest {
    public static class Host extends BaseFwActivity<BaseActivitySite> {
    }

    static BaseSite top(Host host) {
        ArrayList<BaseSite> sites = host.GetCurrentSiteList();
        return sites.get(sites.size() - 1);
    }

    @Test
    public void campaignFromHomeShowsItsRowAndOpensItsLinks() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        PageNavigator.openPage(host, true, MainSite.class, null, 0);
        MainSite home = (MainSite) top(host);
        withText(host.GetTopPage(), "Campaigns").performClick();
        CampaignPage empty = (CampaignPage) host.GetTopPage();
        assertEquals(0, find(empty, RecyclerView.class).getAdapter().getItemCount());
        empty.onBackPressed();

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
}
