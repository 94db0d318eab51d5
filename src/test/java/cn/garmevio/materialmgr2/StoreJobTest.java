package cn.garmevio.materialmgr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.velrivex.common.CommunityTestServer.waitFor;
import static my.zaldeZo.Views.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import album.AlbumPage;
import app.config.PropertyStorage;
import app.pagesite.MaterialBeautifySite;
import app.sticker2.DecoratePage;
import app.sticker2.StickerView;
import cn.garmevio.filter4.FilterPage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework2.PageStack;
import cn.garmevio.home.home4.HomeConfig;
import cn.garmevio.push.activity.PushNewActivity;
import cn.garmevio.resource.BgmResourceManager;
import cn.garmevio.resource.DecorateResCache;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.FilterResourceManager;
import cn.garmevio.resource.FrameExResManager;
import cn.garmevio.resource.FrameResourceManager;
import cn.garmevio.resource.GlassResCache;
import cn.garmevio.resource.LockResMgr;
import cn.garmevio.resource.MakeupGroupMgr;
import cn.garmevio.resource.PendantResourceManager;
import cn.garmevio.resource.DecorateRes;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.ThemeMaterialCache;
import cn.garmevio.wellaro.FilterItemView;
import cn.garmevio.wellaro.FilterPager;
import com.elnenor.mediastore.DeviceMedia;
import com.elnenor.zaldeZo.R;
import editor.EditedPaths;
import editor.EditedPathsTest;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.ServerRule;
import my.zaldeZo.Views;
import stubs.server.material.MaterialServer;

/** The store from the start: home → store lists the served themes; a theme's frames download and open the editor, its sticker the editor's sticker page; a locked theme asks to unlock. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreJobTest {
    @Rule
    public final ServerRule<MaterialServer> server = new ServerRule<>(MaterialServer::new);

    @Before
    public void setUp() {
        // AsyncTask's one serial thread outlives tests: an earlier test's task left waiting on its ended main looper (a picture
        // load) would hold back the theme's filter pages' task, so this test's tasks get a thread of their own
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(java.util.concurrent.Executors.newSingleThreadExecutor());
        // An earlier test's start may have loaded the lists from its own server (fresh for 30 minutes): this start loads them from the store's.
        for (ThemeMaterialCache<?> list : new ThemeMaterialCache<?>[]{PendantResourceManager.getInstance(), LockResMgr.getInstance(),
                FilterResourceManager.getInstance(), FrameExResManager.getInstance(), DecorateResCache.getInstance(), MakeupGroupMgr.getInstance(),
                GlassResCache.getInstance(), FrameResourceManager.getInstance(), BgmResourceManager.getInstance(), FilterResManager.getInstance()}) {
            list.dropParsed();   // their addresses name the server they were read from: this test's
            list.invalidate();
        }
        PendantResourceManager.getInstance().loadWithExpiry(ApplicationProvider.getApplicationContext(), null, false);
    }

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
        waitFor(() -> withText(download, "Use") != null);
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

    /** A theme's sticker, its row showing its picture, downloaded and used: the photo picked for it opens in the editor's sticker page with that sticker on it. */
    @Test
    public void servedStickerOpensInTheEditorsStickerPage() throws Exception {
        PageStack app = (PageStack) Robolectric.buildActivity(PocoCamera.class).setup().get();
        for (int i = 0; i < 100 && !(app.GetTopPage() instanceof HomeConfig); i++) idle();
        for (int i = 0; i < 100 && PendantResourceManager.getInstance().getThemeList().isEmpty(); i++) Thread.sleep(50);
        withText(app.GetTopPage(), "Materials").performClick();
        idle();
        ((CommunityPage) app.GetTopPage()).listView.performItemClick(null, 1, 1);
        idle();
        MaterialItemView stickers = null;
        for (MaterialItemView row : EditedPathsTest.find(app.GetTopPage(), MaterialItemView.class, new ArrayList<>()))
            if (row.item.type == ResType.DECORATE) stickers = row;
        // the row shows the sticker's picture (the served thumbnail is green); showing it downloads no sticker
        ImageView picture = Views.find(Views.find(stickers, UnScrollGridView.class), ImageView.class);
        waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap() != null);
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        assertTrue(Color.green(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) > 128);
        assertEquals(0, DecorateResCache.getInstance().getDownloadCount());
        View download = (View) withText(stickers, "Download").getParent();
        tap(download);
        waitFor(() -> withText(download, "Use") != null);
        tap(download);
        idle();
        // the album hands the photo picked to its site
        ArrayList<BaseSite> sites = app.GetCurrentSiteList();
        String path = DeviceMedia.image(ApplicationProvider.getApplicationContext(), "Camera", "c1", 40, 30, 100);
        HashMap<String, Object> picked = new HashMap<>();
        picked.put("imgs", new String[]{path});
        ((MaterialBeautifySite) sites.get(sites.size() - 1)).openWithImages((Activity) app, picked);
        EditedPathsTest.idle(1000);
        StickerView photo = Views.find((View) app.GetTopPage(), StickerView.class);
        assertTrue(app.GetTopPage() instanceof DecoratePage);
        assertEquals(1, photo.items.size());
        assertEquals(301, ((DecorateRes) photo.items.get(0).tag).m_id);
        // confirmed, the photo in the editor carries the sticker (the served one is green) in its middle
        for (ImageView button : EditedPathsTest.find(photo.getRootView(), ImageView.class, new ArrayList<>()))
            if (button.getDrawable() != null && shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.beautify_ok) button.performClick();
        EditedPathsTest.idle(600);
        Bitmap edited = ((EditedPaths) app.GetTopPage()).getImage();
        assertEquals(Color.BLACK, edited.getPixel(0, 0));
        assertTrue(Color.green(edited.getPixel(20, 15)) > 128);
    }

    /** A theme's filter: listed last in the theme with its page, its Download puts its files on the device, and Use opens the editor's filter page on it. */
    @Test
    public void servedFilterIsListedDownloadedAndUsedByTheFilterPage() throws Exception {
        PageStack app = (PageStack) Robolectric.buildActivity(PocoCamera.class).setup().get();
        for (int i = 0; i < 100 && !(app.GetTopPage() instanceof HomeConfig); i++) idle();
        // the boot page started the lists' load; the theme reads its filters once they are in
        for (int i = 0; i < 100 && (PendantResourceManager.getInstance().getThemeList().isEmpty() || FilterResManager.getInstance().getResArr(new int[]{401}).isEmpty()); i++) Thread.sleep(50);
        withText(app.GetTopPage(), "Materials").performClick();
        idle();
        ((CommunityPage) app.GetTopPage()).listView.performItemClick(null, 1, 1);
        idle();
        ListView list = Views.find((View) app.GetTopPage(), ListView.class);
        list.setSelection(list.getCount() - 1);
        idle();
        FilterItemView filters = Views.find(list, FilterItemView.class);
        // the row's page shows once its icon (a material server address) has loaded
        FilterPager pages = Views.find(filters, FilterPager.class);
        waitFor(() -> pages.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, pages.getVisibility());
        View download = (View) withText(filters, "Download").getParent().getParent();
        tap(download);
        waitFor(() -> withText(filters, "Use") != null);
        FilterRes warm = (FilterRes) FilterResManager.getInstance().getResArr(new int[]{401}).get(0);
        File lut = new File((String) warm.m_datas[0].m_res);
        assertTrue(lut.exists());
        // back up the theme and down again to its row
        for (int i = 0; i < 20; i++) list.scrollListBy(-50);
        idle();
        list.setSelection(list.getCount() - 1);
        idle();
        tap((View) withText(Views.find(list, FilterItemView.class), "Use").getParent().getParent());
        idle();
        ArrayList<BaseSite> sites = app.GetCurrentSiteList();
        HashMap<String, Object> picked = new HashMap<>();
        picked.put("imgs", new String[]{DeviceMedia.image(ApplicationProvider.getApplicationContext(), "Camera", "c1", 40, 30, 100)});
        ((MaterialBeautifySite) sites.get(sites.size() - 1)).openWithImages((Activity) app, picked);
        EditedPathsTest.idle(1000);
        Field used = FilterPage.class.getDeclaredField("filterRes");
        used.setAccessible(true);
        assertEquals(lut.getPath(), ((FilterRes) used.get(app.GetTopPage())).m_datas[0].m_res);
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
