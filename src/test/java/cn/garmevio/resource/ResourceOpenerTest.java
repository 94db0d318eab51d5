package cn.garmevio.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.elnenor.zaldeZo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import cn.garmevio.community.activity.BeautyCommunityActivity;
import cn.garmevio.community.activity.BeautyCommunityProxyActivity;
import my.zaldeZo.ServerRule;
import stubs.server.material.MaterialServer;

/** A template link (ResourceOpener) to a filter not yet downloaded: off Wi-Fi it asks first, then downloads the filter's theme and opens the page. */
@RunWith(RobolectricTestRunner.class)
public class ResourceOpenerTest {
    @Rule
    public final ServerRule<MaterialServer> server = new ServerRule<>(MaterialServer::new);

    static void run() throws InterruptedException {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Thread.sleep(50);
    }

    /** The material lists as the start loads them, not an earlier test's. */
    private static void loadLists() throws InterruptedException {
        ResourceCache2.init2(ApplicationProvider.getApplicationContext());
        for (ThemeMaterialCache<?> list : new ThemeMaterialCache<?>[]{PendantResourceManager.getInstance(), FilterResManager.getInstance()}) {
            list.dropParsed();
            list.invalidate();
            list.loadWithExpiry(ApplicationProvider.getApplicationContext(), null, false);
        }
        run();
    }

    /** The community's template link to filter 401, as the system hands it to the proxy. */
    private static BeautyCommunityProxyActivity openTemplateLink() {
        Intent link = new Intent("my.zaldeZo.community.action.template").setClass(ApplicationProvider.getApplicationContext(), BeautyCommunityProxyActivity.class)
                .putExtra("url", "zaldezo://open=3&filter=401");
        return Robolectric.buildActivity(BeautyCommunityProxyActivity.class, link).setup().get();
    }

    /** The activity the proxy starts, waiting up to 60 rounds; null if none. */
    private static Intent startedBy(BeautyCommunityProxyActivity proxy) throws InterruptedException {
        Intent opened = null;
        for (int i = 0; i < 60 && opened == null; i++) {
            run();
            opened = shadowOf(proxy).getNextStartedActivity();
        }
        return opened;
    }

    @Test
    public void templateLinkAsksThenDownloadsTheFilterAndOpensThePage() throws Exception {
        loadLists();
        BeautyCommunityProxyActivity proxy = openTemplateLink();
        Dialog ask = null;
        for (int i = 0; i < 60 && (ask == null || ask.findViewById(R.id.tv_ok) == null); i++) {
            run();
            ask = ShadowDialog.getLatestDialog();
        }
        File filters = new File(ResourceCache2.getInstance().filterDir);
        assertEquals(0, filters.list().length);
        assertNull(shadowOf(proxy).getNextStartedActivity());

        View ok = ask.findViewById(R.id.tv_ok);
        while (!ok.hasOnClickListeners()) ok = (View) ok.getParent();
        ok.performClick();
        Intent opened = startedBy(proxy);
        assertEquals(BeautyCommunityActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("zaldezo://open=3&filter=401", opened.getStringExtra("url"));
        assertTrue(filters.list().length > 0);
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void templateLinkOfflineStillOpensThePage() throws Exception {
        loadLists();
        shadowOf((ConnectivityManager) ApplicationProvider.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BeautyCommunityProxyActivity proxy = openTemplateLink();
        Intent opened = startedBy(proxy);
        assertNotNull("offline the page opens without the filter", opened);
        assertEquals(BeautyCommunityActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(proxy.isFinishing());
    }
}
