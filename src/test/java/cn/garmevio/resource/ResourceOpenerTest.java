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

    @Test
    public void templateLinkAsksThenDownloadsTheFilterAndOpensThePage() throws Exception {
        ResourceCache2.init2(ApplicationProvider.getApplicationContext());
        for (ThemeMaterialCache<?> list : new ThemeMaterialCache<?>[]{PendantResourceManager.getInstance(), FilterResManager.getInstance()}) {
            list.dropParsed();   // the lists as the start loads them, not an earlier test's
            list.invalidate();
            list.loadWithExpiry(ApplicationProvider.getApplicationContext(), null, false);
        }
        run();
        Intent link = new Intent("my.zaldeZo.community.action.template").setClass(ApplicationProvider.getApplicationContext(), BeautyCommunityProxyActivity.class)
                .putExtra("url", "zaldezo://open=3&filter=401");
        BeautyCommunityProxyActivity proxy = Robolectric.buildActivity(BeautyCommunityProxyActivity.class, link).setup().get();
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
        Intent opened = null;
        for (int i = 0; i < 60 && opened == null; i++) {
            run();
            opened = shadowOf(proxy).getNextStartedActivity();
        }
        assertEquals(BeautyCommunityActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("zaldezo://open=3&filter=401", opened.getStringExtra("url"));
        assertTrue(filters.list().length > 0);
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void templateLinkOfflineStillOpensThePage() throws Exception {
        ResourceCache2.init2(ApplicationProvider.getApplicationContext());
        for (ThemeMaterialCache<?> list : new ThemeMaterialCache<?>[]{PendantResourceManager.getInstance(), FilterResManager.getInstance()}) {
            list.dropParsed();
            list.invalidate();
            list.loadWithExpiry(ApplicationProvider.getApplicationContext(), null, false);
        }
        run();
        shadowOf((ConnectivityManager) ApplicationProvider.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent link = new Intent("my.zaldeZo.community.action.template").setClass(ApplicationProvider.getApplicationContext(), BeautyCommunityProxyActivity.class)
                .putExtra("url", "zaldezo://open=3&filter=401");
        BeautyCommunityProxyActivity proxy = Robolectric.buildActivity(BeautyCommunityProxyActivity.class, link).setup().get();
        Intent opened = null;
        for (int i = 0; i < 60 && opened == null; i++) {
            run();
            opened = shadowOf(proxy).getNextStartedActivity();
        }
        assertNotNull("offline the page opens without the filter", opened);
        assertEquals(BeautyCommunityActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(proxy.isFinishing());
    }
}
