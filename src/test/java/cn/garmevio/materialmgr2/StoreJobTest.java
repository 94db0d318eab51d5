package cn.garmevio.materialmgr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static my.zaldeZo.Views.withText;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import album.AlbumPage;
import app.config.PropertyStorage;
import app.pagesite.MaterialBeautifySite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework2.PageStack;
import cn.garmevio.home.home4.HomeConfig;
import cn.garmevio.push.activity.PushNewActivity;
import cn.garmevio.resource.PendantResourceManager;
import cn.garmevio.resource.ResourceCache2;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.ServerRule;
import stubs.server.material.MaterialServer;

/** The store from the start: home → store lists the served themes; a theme's frames download and open the editor; a locked theme asks to unlock. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobTest {
    @Rule
    public final ServerRule<MaterialServer> server = new ServerRule<>(MaterialServer::new);

    @Test
    public void servedThemeDownloadsAndOpensTheEditorAndALockedOneAsksToUnlock() throws Exception {
        PropertyStorage.remove(ApplicationProvider.getApplicationContext(), "theme_unlock_id_102");
        PageStack app = (PageStack) Robolectric.buildActivity(PocoCamera.class).setup().get();
        for (int i = 0; i < 100 && !(app.GetTopPage() instanceof HomeConfig); i++) idle();
        // the boot page started the lists' load; the store reads the themes and their locks once they are in
        for (int i = 0; i < 100 && (PendantResourceManager.getInstance().getThemeList().isEmpty() || MaterialHelper.findLockById(102) == null); i++) Thread.sleep(50);
        withText(app.GetTopPage(), "Materials").performClick();
        idle();
        CommunityPage store = (CommunityPage) app.GetTopPage();
        assertEquals(2, store.items.size());
        assertEquals("Summer", store.items.get(0).name);
        assertTrue(store.items.get(1).loaded);    // Winter: its lock holds

        store.listView.performItemClick(null, 1, 1);
        idle();
        ThemeMaterialPage theme = (ThemeMaterialPage) app.GetTopPage();
        View download = (View) withText(theme, "Download").getParent();
        tap(download);
        for (int i = 0; i < 100 && withText(download, "Use") == null; i++) {
            Thread.sleep(20);
            idle();
        }
        String[] files = new File(ResourceCache2.getInstance().frameDir).list();
        assertTrue(files != null && files.length > 0);
        tap(download);
        idle();
        assertTrue(app.GetTopPage() instanceof AlbumPage);
        ArrayList<BaseSite> sites = app.GetCurrentSiteList();
        BaseSite editor = sites.get(sites.size() - 1);
        assertTrue(editor instanceof MaterialBeautifySite);
        assertEquals(201, editor.params2.get("material_id"));

        app.GetTopPage().onBackPressed();
        idle();
        theme.onBackPressed();
        idle();
        store.listView.performItemClick(null, 2, 2);
        idle();
        ThemeMaterialPage winter = (ThemeMaterialPage) app.GetTopPage();
        tap((View) withText(winter, "Download").getParent());
        idle();
        assertNotNull(winter.unlockDialog);
        assertFalse(winter.unlockDialog.isClosed());
        assertEquals(0, new File(ResourceCache2.getInstance().frameDir).list().length - files.length);
    }

    /** A link to a theme (resource=ID, as a push hands it on) opens the store on that theme; back shows the store. */
    @Test
    public void resourceLinkOpensItsThemeAndBackShowsTheStore() {
        PendantResourceManager themes = PendantResourceManager.getInstance();
        themes.invalidate();   // the themes as the start loads them
        themes.loadWithExpiry(ApplicationProvider.getApplicationContext(), null, false);
        Intent link = new Intent(ApplicationProvider.getApplicationContext(), PushNewActivity.class).putExtra("uri", "zaldezo://resource=101");
        PushNewActivity push = Robolectric.buildActivity(PushNewActivity.class, link).setup().get();
        idle();
        assertNotNull(withText(push.GetTopPage(), "Summer"));
        push.GetTopPage().onBackPressed();
        idle();
        assertEquals(2, ((CommunityPage) push.GetTopPage()).items.size());
    }

    static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
