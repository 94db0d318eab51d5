package com.velrivex.common.mainpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.api2.ApiClient;
import app.api2.ApiRequests;
import cn.garmevio.communitylib.R;
import com.velrivex.common.CommunityTestServer;
import stat.AnalyticsTracker;

@RunWith(RobolectricTestRunner.class)
public class CommunityFeedTest {
    @Rule
    public final CommunityTestServer community = new CommunityTestServer();

    /** Page 1000000 opens the community on its featured feed, which lists the posts the server holds. */
    @Test
    public void communityOpensOnTheFeedOfServedPosts() throws Exception {
        JSONObject post = new JSONObject().put("content", "first post").put("type", 1);
        ApiClient.getInstance().getApi().createArticle(ApiRequests.buildMultipartParams(community.context, post)).execute();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyticsTracker.openPage(host, "1000000", null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class, intent).setup().get();

        RecyclerView feed = main.findViewById(R.id.meetlistview);
        CommunityTestServer.waitFor(() -> feed.getAdapter().getItemCount() >= 2);
        assertEquals(2, feed.getAdapter().getItemCount()); // the header (banners, topics) and the post
    }
}
