package com.velrivex.common.mainpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import account.UserStore;
import app.api2.ApiClient;
import app.api2.ApiRequests;
import app.config.AppConfig2;
import app.util2.PrefsUtils;
import cn.garmevio.communitylib.R;
import stat.AnalyticsTracker;
import stubs.server.community.CommunityServer;

@RunWith(RobolectricTestRunner.class)
public class CommunityFeedTest {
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

    /** Page 1000000 opens the community on its featured feed, which lists the posts the server holds. */
    @Test
    public void communityOpensOnTheFeedOfServedPosts() throws Exception {
        JSONObject post = new JSONObject().put("content", "first post").put("type", 1);
        ApiClient.getInstance().getApi().createArticle(ApiRequests.buildMultipartParams(context, post)).execute();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyticsTracker.openPage(host, "1000000", null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        CommunityMainActivity community = Robolectric.buildActivity(CommunityMainActivity.class, intent).setup().get();

        RecyclerView feed = community.findViewById(R.id.meetlistview);
        for (int i = 0; i < 100 && feed.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, feed.getAdapter().getItemCount()); // the header (banners, topics) and the post
    }
}
