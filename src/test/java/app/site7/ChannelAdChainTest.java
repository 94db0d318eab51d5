package app.site7;

import static org.junit.Assert.assertEquals;
import static my.zaldeZo.Views.find;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import app.ad2.AdDataManager;
import app.adpage.BusinessIntroView;
import cn.garmevio.business.AdSignUpPage;
import cn.garmevio.push.activity.PushNewActivity;
import cn.garmevio.utils.MyTextButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import my.zaldeZo.ServerRule;
import stubs.server.ad.AdServer;

/** A business link of a push opens the channel ad's chain: its resource page, its sign-up form, then its main page. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAdChainTest {
    @Rule
    public final ServerRule<AdServer> served = new ServerRule<>(AdServer::new);

    private static void run() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void channelAdLeadsThroughSignUpToItsMainPage() throws Exception {
        JSONObject pages = new JSONObject().put("signup", new JSONObject().put("title", "Join")
                .put("fields", new JSONArray().put(new JSONObject().put("key", "phone").put("title", "Phone"))));
        served.server.addAd(new JSONObject().put("type", "channel").put("id", "brand_1").put("pos", "channel").put("begin_time", 0)
                .put("end_time", System.currentTimeMillis() + 600000)
                .put("data", new JSONObject().put("steps", new JSONArray().put("community")).put("pages", pages)));
        Context context = ApplicationProvider.getApplicationContext();
        // The channel ads an earlier start fetched and kept.
        AdDataManager.getInstance(context).invalidate();
        AdDataManager.getInstance(context).loadWithExpiry(context, null, false);

        Intent push = new Intent(context, PushNewActivity.class).putExtra("uri", "zaldeZo://business=channel");
        PushNewActivity app = Robolectric.buildActivity(PushNewActivity.class, push).setup().get();
        run();
        assertTrue(app.GetTopPage() instanceof AdSignUpPage);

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
