package app.evtaren.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static my.zaldeZo.Views.withText;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import album.AlbumPage;
import app.album.AlbumSite;
import app.pagesite.PassThroughRoute;
import cn.garmevio.cloudalbumlibs.view.AbsImageLayout;
import cn.garmevio.cloudalbumlibs.view.MyViewPager;
import cn.garmevio.cloudalbumlibs.view.TitleBar;
import cn.garmevio.evtaren.frame.CreateAlbumFrame;
import cn.garmevio.evtaren.frame.EvtaRenAlbumFrame;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.storage.StorageService;
import evtaren.ui.EmptyAlbumView;
import evtaren.ui.FolderItemView;
import app.config.AlbumActionHandler;
import app.evtaren.model.MaterialInfo;
import app.evtaren.model.TemplateInfo;
import app.evtaren.ui.EvtaRenApi;
import ui.settings.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import cn.garmevio.storage.AlbumServer;
import stubs.server.cloudalbum.CloudAlbumServer;

/** A signed-in user's cloud album page: create a folder, upload photos to it and see them in it. */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumPageTest {

    public static class Host extends BaseFwActivity<BaseActivitySite> {
    }

    private CloudAlbumServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = AlbumServer.start();
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    /** Opens the album as SavedLoginSite does for a signed-in user (each test its own). */
    private AlbumFrameCallback open(String user) {
        server.allow(user, "t1");
        AccountManager.getUserInfo(host).setUserId(user);
        AccountManager.getUserInfo(host).setAccessToken("t1");
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", user);
        params.put("token", "t1");
        PageNavigator.open(host, AlbumSite.class, params, 0);
        return (AlbumFrameCallback) host.GetTopPage();
    }

    @After
    public void tearDown() {
        TransportManager.getInstance(host).release();
        AccountManager.getUserInfo(host).clear();
    }

    /** The last shown view of the type (pages stack up: the top one is the last child). */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", done.call());
    }

    @Test
    public void userCreatesAFolderUploadsTwoPhotosAndSeesThem() throws Exception {
        final AlbumFrameCallback page = open("creator");
        await(() -> find(page, EmptyAlbumView.class) != null);

        find(page, EmptyAlbumView.class).performClick();
        CreateAlbumFrame create = (CreateAlbumFrame) page.getChildAt(page.getChildCount() - 1);
        find(create, EditText.class).setText("  ");
        find(create, TitleBar.class).getRightTextBtn().performClick();
        assertEquals("The album name can't be empty", ShadowToast.getTextOfLatestToast());

        find(create, EditText.class).setText("Trip");
        find(create, TitleBar.class).getRightTextBtn().performClick();
        await(() -> page.getFolderInfos().size() == 1);
        assertEquals("Trip", page.getFolderInfos().get(0).getName());

        // "Upload now" in the created dialog opens the folder and picks photos for it, which the
        // picker hands back to the page.
        View upload = (View) withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Upload now").getParent();
        long now = android.os.SystemClock.uptimeMillis();
        upload.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        upload.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(2, page.getChildCount());
        assertTrue(page.getChildAt(1) instanceof EvtaRenAlbumFrame);
        assertTrue(host.GetTopPage() instanceof AlbumPage);
        String[] photos = new String[2];
        for (int i = 0; i < 2; i++) {
            File file = new File(host.getCacheDir(), "pick" + i + ".jpg");
            Files.write(file.toPath(), ("picked " + i).getBytes());
            photos[i] = file.getPath();
        }
        StorageService.setWifiTransport(host, false);
        HashMap<String, Object> picked = new HashMap<>();
        picked.put("imgs", photos);
        // The picker hands the picked photos to its site, as EvtaRenView does.
        ((PassThroughRoute) PageNavigator.findSite(host, PassThroughRoute.class)).openWithImages(host, picked);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(page, host.GetTopPage());
        ServiceController<StorageService> service = Robolectric.buildService(StorageService.class).create();
        final TransportManager transports = TransportManager.getInstance(host);
        await(() -> {
            Intent intent;
            while ((intent = shadowOf(host.getApplication()).getNextStartedService()) != null) {
                service.get().onStartCommand(intent, 0, 1);
            }
            return transports.getStatus().code == 4;
        });
        assertEquals("All photos uploaded", transports.getStatus().text);

        EvtaRenAlbumFrame folder = (EvtaRenAlbumFrame) page.getChildAt(page.getChildCount() - 1);
        await(() -> find(folder, ListView.class).getAdapter().getCount() > 0);
        folder.onBackPressed();
        await(() -> page.getChildCount() == 1);
    }

    @Test
    public void folderCellShowsTheFoldersPhotoCount() {
        TemplateInfo folder = new TemplateInfo();
        folder.setName("Trip");
        folder.setFramePath("12");
        FolderItemView cell = new FolderItemView(host);
        cell.setFolderInfo(folder);
        assertEquals("12", cell.countText.getText().toString());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The storage settings (from the title bar) and renaming the open folder. */
    @Test
    public void storageIsShownAndAFolderIsRenamed() throws Exception {
        server.allow("renamer", "t1");
        EvtaRenApi.createFolder("renamer", "t1", "Old", "", null, AlbumActionHandler.getInstance(host));
        final AlbumFrameCallback page = open("renamer");
        await(() -> !page.getFolderInfos().isEmpty());

        find(page.getChildAt(0), TitleBar.class).getRigthImageBtn().performClick();
        await(() -> shows(page, "1GB"));
        page.onBackPressed();
        assertEquals(1, page.getChildCount());

        TemplateInfo old = page.getFolderInfos().get(0);
        find(page, GridView.class).performItemClick(null, 1, 0);
        EvtaRenAlbumFrame folder = (EvtaRenAlbumFrame) page.getChildAt(1);
        page.editFolder(old);
        CreateAlbumFrame edit = (CreateAlbumFrame) page.getChildAt(2);
        find(edit, EditText.class).setText("New");
        find(edit, TitleBar.class).getRightTextBtn().performClick();
        await(() -> page.getChildCount() == 2);
        assertTrue(shows(folder, "New"));
    }

    /** Where the decimal point is a comma (a German device), the storage settings show the amount in use. */
    @Test
    public void storageIsShownWhereTheDecimalPointIsAComma() throws Exception {
        server.allow("german", "t1");
        String folder = EvtaRenApi.createFolder("german", "t1", "Trip", "", null, AlbumActionHandler.getInstance(host)).folderId;
        TransportManager.init("german", "t1", "german");
        AccountManager.getUserInfo(host).setUserId("german");
        StorageService.setWifiTransport(host, false);
        File file = new File(host.getCacheDir(), "big.jpg");
        Files.write(file.toPath(), new byte[1536 * 1024]);
        TransportManager.getInstance(host).uploadFiles(new String[] {file.getPath()}, folder, "Trip");
        runTransfers(() -> TransportManager.getInstance(host).getStatus().code == 4);
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            final AlbumFrameCallback page = open("german");
            await(() -> !page.getFolderInfos().isEmpty());
            find(page.getChildAt(0), TitleBar.class).getRigthImageBtn().performClick();
            await(() -> shows(page, "1.5MB"));
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    /** The photos a list shows. */
    private static int photos(View view) {
        int count = view instanceof AbsImageLayout && view.isShown() ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += photos(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    /** Presses a ConfirmDialog's OK (a press-feedback button). */
    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        View ok = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(com.elnenor.zaldeZo.R.id.fl_ok);
        long now = android.os.SystemClock.uptimeMillis();
        ok.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ok.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** In an open folder a long press selects a photo, which is moved to another folder; the other is deleted. */
    @Test
    public void photosAreMovedToAnotherFolderAndDeleted() throws Exception {
        server.allow("mover", "t1");
        AlbumActionHandler api = AlbumActionHandler.getInstance(host);
        String from = EvtaRenApi.createFolder("mover", "t1", "A", "", null, api).folderId;
        String to = EvtaRenApi.createFolder("mover", "t1", "B", "", null, api).folderId;
        TransportManager.init("mover", "t1", "mover");
        AccountManager.getUserInfo(host).setUserId("mover");
        StorageService.setWifiTransport(host, false);
        String[] photos = new String[2];
        for (int i = 0; i < 2; i++) {
            File file = new File(host.getCacheDir(), "m" + i + ".jpg");
            Files.write(file.toPath(), ("moved " + i).getBytes());
            photos[i] = file.getPath();
        }
        TransportManager.getInstance(host).uploadFiles(photos, from, "A");
        ServiceController<StorageService> service = Robolectric.buildService(StorageService.class).create();
        await(() -> {
            Intent intent;
            while ((intent = shadowOf(host.getApplication()).getNextStartedService()) != null) {
                service.get().onStartCommand(intent, 0, 1);
            }
            return TransportManager.getInstance(host).getStatus().code == 4;
        });

        final AlbumFrameCallback page = open("mover");
        await(() -> page.getFolderInfos().size() == 2);
        find(page, GridView.class).performItemClick(null, page.getFolderInfos().get(0).getName().equals("A") ? 1 : 2, 0);
        EvtaRenAlbumFrame folder = (EvtaRenAlbumFrame) page.getChildAt(1);
        // The photo tab: the pager's first page (the last is the album tab).
        await(() -> photos(find(folder, MyViewPager.class).getChildAt(0)) == 2);
        find(find(folder, MyViewPager.class).getChildAt(0), AbsImageLayout.class).performLongClick();
        folder.findViewById(com.elnenor.zaldeZo.R.id.tv_move).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        ListView targets = find(page.getChildAt(2), ListView.class);
        targets.performItemClick(targets.getChildAt(0), 0, 0);
        confirm();

        await(() -> page.getChildCount() == 2);
        assertEquals(1, EvtaRenApi.getFolderPhotos("mover", "t1", to, "1", "20", api).photos.size());

        await(() -> photos(find(folder, MyViewPager.class).getChildAt(0)) == 1);
        find(find(folder, MyViewPager.class).getChildAt(0), AbsImageLayout.class).performLongClick();
        folder.findViewById(com.elnenor.zaldeZo.R.id.iv_delete).performClick();
        confirm();
        await(() -> EvtaRenApi.getFolderPhotos("mover", "t1", from, "1", "20", api).photos.isEmpty());
    }

    /** Runs the transfer service's commands until done says the transfers are through. */
    private void runTransfers(Callable<Boolean> done) throws Exception {
        ServiceController<StorageService> service = Robolectric.buildService(StorageService.class).create();
        await(() -> {
            Intent intent;
            while ((intent = shadowOf(host.getApplication()).getNextStartedService()) != null) {
                service.get().onStartCommand(intent, 0, 1);
            }
            return done.call();
        });
    }

    /** A folder of the user's holding one uploaded photo of the given name, as the server lists it. */
    private List<MaterialInfo> folderWithAPhoto(String user, String name) throws Exception {
        server.allow(user, "t1");
        AlbumActionHandler api = AlbumActionHandler.getInstance(host);
        String folder = EvtaRenApi.createFolder(user, "t1", "Trip", "", null, api).folderId;
        TransportManager.init(user, "t1", user);
        AccountManager.getUserInfo(host).setUserId(user);
        StorageService.setWifiTransport(host, false);
        File file = new File(host.getCacheDir(), name);
        Files.write(file.toPath(), name.getBytes());
        TransportManager.getInstance(host).uploadFiles(new String[] {file.getPath()}, folder, "Trip");
        runTransfers(() -> TransportManager.getInstance(host).getStatus().code == 4);
        return EvtaRenApi.getFolderPhotos(user, "t1", folder, "1", "20", api).photos;
    }

    /** The storage settings' "Transfer list" shows the transfers going on, an upload and a download. */
    @Test
    public void transferListShowsAnUploadAndADownload() throws Exception {
        List<MaterialInfo> photos = folderWithAPhoto("lister", "first.jpg");
        File later = new File(host.getCacheDir(), "later.jpg");
        Files.write(later.toPath(), "later".getBytes());
        final AlbumFrameCallback page = open("lister");
        await(() -> !page.getFolderInfos().isEmpty());
        TransportManager.getInstance(host).uploadFiles(new String[] {later.getPath()}, page.getFolderInfos().get(0).getPreviewPath(), "Trip");
        TransportManager.getInstance(host).downloadFiles(photos, "Trip");

        find(page.getChildAt(0), TitleBar.class).getRigthImageBtn().performClick();
        await(() -> shows(page, "1GB"));
        ((View) withText(page, "Transfer list").getParent()).performClick();
        View list = page.getChildAt(page.getChildCount() - 1);
        String downloaded = photos.get(0).getCoverUrl().substring(photos.get(0).getCoverUrl().lastIndexOf('/') + 1);
        await(() -> shows(list, "later.jpg") && shows(list, downloaded));
        page.onBackPressed();
        assertFalse(list.isAttachedToWindow());
    }
}
