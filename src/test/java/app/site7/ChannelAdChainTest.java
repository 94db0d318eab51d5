package app.site7;

import static org.junit.Assert.assertEquals;
import static my.zaldeZo.Views.find;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import app.ad2.AdDataManager;
import app.adpage.BusinessIntroView;
import app.adpage.ImageBitmapView;
import cn.garmevio.business.AdSignUpPage;
import cn.garmevio.push.activity.PushNewActivity;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.ResourceLoader;
import cn.garmevio.utils.MyTextButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import my.zaldeZo.ServerRule;
import stubs.server.ad.AdServer;

/** A business link of a push opens the channel ad's chain: its resource page, its sign-up page with its picture and form, then its main page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelAdChainTest {
    @Rule
    public final ServerRule<AdServer> served = new ServerRule<>(AdServer::new);

    private static void run() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The sign-up page shows the picture the ad names, fetched when the app's start loaded the ad list. */
    @Test
    public void channelAdLeadsThroughSignUpToItsMainPage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        String picture = served.server.putFile("signup.png", png.toByteArray());
        JSONObject pages = new JSONObject().put("signup", new JSONObject().put("title", "Join").put("images", new JSONArray().put(picture))
                .put("fields", new JSONArray().put(new JSONObject().put("key", "phone").put("title", "Phone"))));
        served.server.addAd(new JSONObject().put("type", "channel").put("id", "brand_1").put("pos", "channel").put("begin_time", 0)
                .put("end_time", System.currentTimeMillis() + 600000)
                .put("data", new JSONObject().put("steps", new JSONArray().put("community")).put("pages", pages)));
        Context context = ApplicationProvider.getApplicationContext();
        // The list as the app's start loads it (the manager may keep an earlier test's), with its media.
        AdDataManager.getInstance(context).invalidate();
        AdDataManager.init();
        File saved = new File(ResourceCache2.getInstance().adDir, ResourceLoader.hashFileNameWithSuffix(picture));
        for (int i = 0; i < 100 && !saved.exists(); i++) Thread.sleep(20);

        Intent push = new Intent(context, PushNewActivity.class).putExtra("uri", "zaldeZo://business=channel");
        PushNewActivity app = Robolectric.buildActivity(PushNewActivity.class, push).setup().get();
        run();
        assertTrue(app.GetTopPage() instanceof AdSignUpPage);
        ImageBitmapView image = find(app.GetTopPage(), ImageBitmapView.class);
        Bitmap shown = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(shown));
        assertEquals(Color.RED, shown.getPixel(image.getWidth() / 2, image.getHeight() / 2));

        View signUp = find(app.GetTopPage(), MyTextButton.class);
        long t = SystemClock.uptimeMillis();
        signUp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        signUp.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog form = ShadowDialog.getLatestDialog();
        find(form.getWindow().getDecorView(), EditText.class).setText("13800000000");
        find(form.getWindow().getDecorView(), Button.class).performClick();
        run();
        assertTrue(app.GetTopPage() instanceof BusinessIntroView);
        assertEquals("0: CommunitySite ChannelAdSite MainSite [BusinessIntroView]", app.GetLog(app).trim());
    }
}
