package app.ad2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import cn.garmevio.storagesystemlibs.StsCredentials;

import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import my.zaldeZo.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ui.settings.AccountManager;

@RunWith(RobolectricTestRunner.class)
public class ServerUrlStorageTest {
    @Rule
    public final ServerRule<BlockingQueue<String>> share = new ServerRule<>(http -> {
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        http.createContext("/share/link", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            ex.sendResponseHeaders(200, -1);
            ex.close();
            bodies.add(body);
        });
        return bodies;
    });

    /** The share-link request carries the signed-in user's phone as phone and sex as sex. */
    @Test
    public void shareLinkSendsPhoneAndSexUnderTheirNames() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        AccountManager.getUserInfo(context).setMobile("13800000001");
        AccountManager.getUserInfo(context).setSex("1");
        new ServerUrlStorage(context, new StsCredentials(), new app.ad.AdConfigProvider(), null) {{
            imageUrl = "http://img.example/a.jpg";
            requestShareLink();
        }};
        String body = share.server.poll(10, TimeUnit.SECONDS);
        JSONObject param = new JSONObject(URLDecoder.decode(body.substring(4), "UTF-8")).getJSONObject("param");
        assertEquals("13800000001", param.getString("phone"));
        assertEquals("1", param.getString("sex"));
    }
}
