package cn.garmevio.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.account.AccountManager;
import app.account.EventBus;
import app.config.AlbumActionHandler;
import app.evtaren.model.TemplateInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.cloudalbum.CloudAlbumServer;

/** The cloud album's folder requests against the album stand-in: created, listed, refused. */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumTest {

    private CloudAlbumServer server;
    private Application app;
    private AlbumActionHandler album;

    @Before
    public void setUp() throws Exception {
        server = AlbumServer.start();
        app = RuntimeEnvironment.getApplication();
        album = AlbumActionHandler.getInstance(app);
    }

    /** Records the events of one key of the album's event bus. */
    static class Events implements EventBus.Listener {
        final List<Object[]> got = new ArrayList<>();

        Events(int... keys) {
            for (int key : keys) EventBus.getInstance().addListener(this, key);
        }

        @Override
        public synchronized void onEvent(int key, Object... args) {
            Object[] e = new Object[args.length + 1];
            e[0] = key;
            System.arraycopy(args, 0, e, 1, args.length);
            got.add(e);
        }

        synchronized Object[] last() {
            return got.get(got.size() - 1);
        }
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", done.call());
    }

    @Test
    public void foldersAreCreatedListedAndRefusedWithABadToken() throws Exception {
        Events events = new Events(EventBus.EVENT_BASE, EventBus.EVENT_NET_ERROR, EventBus.EVENT_USER_LOGIN, EventBus.EVENT_USER_LOGIN_FAILED);
        TemplateInfo info = new TemplateInfo();
        info.setName("Travel");
        info.setBgPath("1");
        AccountManager.getInstance().login("u1", "t1", info, album, 1);
        await(() -> events.got.size() == 1);
        assertEquals(EventBus.EVENT_BASE, events.last()[0]);
        assertEquals("Travel", ((TemplateInfo) events.last()[1]).getName());

        AccountManager.getInstance().requestFirstUserPage("u1", "t1", album, false);
        await(() -> events.got.size() == 2);
        List<TemplateInfo> folders = (List<TemplateInfo>) events.last()[1];
        TemplateInfo travel = folders.get(folders.size() - 1);
        assertEquals("Travel", travel.getName());
        assertEquals("0", travel.getFramePath());

        AccountManager.getInstance().requestFirstUserPage("u1", "stolen", album, false);
        await(() -> events.got.size() == 3);
        assertEquals(EventBus.EVENT_USER_LOGIN_FAILED, events.last()[0]);
        assertEquals("multiUserLogin", events.last()[1]);

        info.setName(" ");
        AccountManager.getInstance().login("u1", "t1", info, album, 1);
        await(() -> events.got.size() == 4);
        assertEquals(EventBus.EVENT_NET_ERROR, events.last()[0]);
    }
}
