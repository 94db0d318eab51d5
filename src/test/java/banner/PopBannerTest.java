package banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.resource.BannerRes;
import cn.garmevio.resource.BaseResourceManager;
import cn.garmevio.resource.ResourceCache2;
import my.zaldeZo.ServerRule;
import stubs.server.material.MaterialServer;

/** The home's pop-up banner: picked from the served banner list once, by position and time. */
@RunWith(RobolectricTestRunner.class)
public class PopBannerTest {
    @Rule
    public final ServerRule<MaterialServer> server = new ServerRule<>(MaterialServer::new);

    @Test
    public void showingBannerOfThePositionIsPickedOnceAndShown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultFramework.create().context = activity;
        ResourceCache2.init2(activity);
        BaseResourceManager.getInstance().loadWithExpiry(activity, null, false);
        shadowOf(Looper.getMainLooper()).idle();

        BannerRes[] ready = new BannerRes[1];
        PopBanner pop = new PopBanner(activity, "index_pop1", false, new PopBanner.Listener() {
            public void onResReady(PopBanner banner, BannerRes res) { ready[0] = res; }
            public void onCancel() { }
            public void onDownload() { }
            public void onHidden() { }
        });
        assertTrue(pop.hasRes());
        pop.show();
        pop.attach((android.widget.FrameLayout) activity.findViewById(android.R.id.content));
        assertTrue(pop.isViewShowing());
        assertFalse(PopBanner.isPopAvailable("index_pop1"));

        // the one banner showing now is taken; the ended one and the other position's are not
        PopBanner.setPopFlag("index_pop1", false);
        assertNull(PopBanner.pickRes(activity, "index_pop1", false));
        assertEquals("zaldezo://open=5", PopBanner.pickRes(activity, "index_pop2", false).m_cmdStr);
    }
}
