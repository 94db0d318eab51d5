package app.boot;

import static org.junit.Assert.assertEquals;
import static my.zaldeZo.Views.find;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import app.ad2.BootAdManager;
import cn.garmevio.bootimg.SkipBtn;
import cn.garmevio.home.home4.HomeConfig;
import com.elnenor.admasterlibs.FullScreenView;
import my.zaldeZo.PocoCamera;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import my.zaldeZo.ServerRule;
import stubs.server.ad.AdServer;

/** The launcher's boot page with the boot ad the ad server serves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BootAdTest {
    @Rule
    public final ServerRule<AdServer> served = new ServerRule<>(AdServer::new);
    private final AdServer server = served.server;

    @Before
    public void setUp() throws Exception {
        // The manager (a singleton) may keep another test's ads: this one fetches its own.
        BootAdManager.getInstance(ApplicationProvider.getApplicationContext()).invalidate();
    }

    private static PocoCamera launch() throws Exception {
        PocoCamera app = Robolectric.buildActivity(PocoCamera.class).setup().get();
        for (int i = 0; i < 30; i++) { // the ad is fetched on a thread of its own (real time)
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return app;
    }

    /** The first start fetches and keeps the ad (the logo shows); the next shows it: a click opens its link, skip opens home. */
    @Test
    public void bootAdIsShownOnTheNextStartAndSkipGoesHome() throws Exception {
        long now = System.currentTimeMillis();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        JSONObject data = new JSONObject().put("adm", new JSONArray().put(server.putFile("boot.png", png.toByteArray())))
                .put("click", "http://a.photoapp.example/").put("show_time", 5000);
        server.addAd(new JSONObject().put("type", "boot").put("id", "boot_1").put("pos", "boot").put("begin_time", now - 1000)
                .put("end_time", now + 600000).put("show_monitor", new JSONArray().put(server.host() + "/show?id=boot_1"))
                .put("click_monitor", new JSONArray().put(server.host() + "/click?id=boot_1")).put("data", data));

        PocoCamera first = launch();
        assertEquals(1, server.adRequests());
        assertTrue(first.GetTopPage() instanceof HomeConfig);
        first.finish();

        PocoCamera next = launch();
        assertTrue(next.GetTopPage() instanceof BootPage);
        FullScreenView image = find(next.GetTopPage(), FullScreenView.class);
        assertNotNull(image);
        assertTrue(server.requests().contains("/show?id=boot_1"));
        // A click opens the ad's link in the in-app web page; back returns to the ad.
        image.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("WebViewPage", next.GetTopPage().getClass().getSimpleName());
        for (int i = 0; i < 50 && !server.requests().contains("/click?id=boot_1"); i++) Thread.sleep(20);
        assertTrue(server.requests().contains("/click?id=boot_1"));
        next.GetTopPage().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        SkipBtn skip = find(next.GetTopPage(), SkipBtn.class);
        long t = SystemClock.uptimeMillis();
        skip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        skip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(next.GetTopPage() instanceof HomeConfig);
    }
}
