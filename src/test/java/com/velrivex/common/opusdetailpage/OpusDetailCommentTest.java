package com.velrivex.common.opusdetailpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import account.UserStore;
import app.api2.ApiClient;
import app.api2.ApiRequests;
import app.config.AppConfig2;
import app.util2.PrefsUtils;
import cn.garmevio.communitylib.R;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import stubs.server.community.CommunityServer;

@RunWith(RobolectricTestRunner.class)
public class OpusDetailCommentTest {
    private CommunityServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new CommunityServer();
        System.setProperty(AppConfig2.SERVER_PROPERTY, server.host());
        Field instance = ApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = ApplicationProvider.getApplicationContext();
        PrefsUtils.putUserData(context, "user_id", "7");
        UserStore.setToken(context, "token7");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The detail page of a served post sends a typed comment; opened again, it shows the post and that comment. */
    @Test
    @SuppressWarnings("unchecked")
    public void detailPageSendsAComment() throws Exception {
        JSONObject post = new JSONObject().put("content", "first post").put("type", 1);
        ArticleDetailInfo created = ApiClient.getInstance().getApi()
                .createArticle(ApiRequests.buildMultipartParams(context, post)).execute().body().getData().getResult();

        Intent intent = new Intent(context, OpusDetailActivity.class).putExtra("art_id", created.art_id);
        OpusDetailActivity page = Robolectric.buildActivity(OpusDetailActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.bottom_input_view_edittext)).setText("nice one");
        page.findViewById(R.id.bottom_input_view_send_btn).performClick();

        Field shown = OpusDetailActivity.class.getDeclaredField("commentList");
        shown.setAccessible(true);
        List<ArticleCmtInfo> sent = (List<ArticleCmtInfo>) shown.get(page);
        awaitFilled(sent);
        assertEquals("nice one", sent.get(0).content); // the comment as the server stored it

        // opened again, the page loads the post and its comment from the server
        OpusDetailActivity again = Robolectric.buildActivity(OpusDetailActivity.class, intent).setup().get();
        List<ArticleCmtInfo> loaded = (List<ArticleCmtInfo>) shown.get(again);
        awaitFilled(loaded);
        assertEquals(1, loaded.size());
        assertEquals("nice one", loaded.get(0).content);
    }

    private static void awaitFilled(List<?> list) throws InterruptedException {
        for (int i = 0; i < 100 && list.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
