package com.velrivex.common.opusdetailpage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import app.api2.ApiClient;
import app.api2.ApiRequests;
import cn.garmevio.communitylib.R;
import com.velrivex.common.CommunityTestServer;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailInfo;

@RunWith(RobolectricTestRunner.class)
public class OpusDetailCommentTest {
    @Rule
    public CommunityTestServer community = new CommunityTestServer();

    /** The detail page of a served post sends a typed comment; opened again, it shows the post and that comment. */
    @Test
    @SuppressWarnings("unchecked")
    public void detailPageSendsAComment() throws Exception {
        JSONObject post = new JSONObject().put("content", "first post").put("type", 1);
        ArticleDetailInfo created = ApiClient.getInstance().getApi()
                .createArticle(ApiRequests.buildMultipartParams(community.context, post)).execute().body().getData().getResult();

        Intent intent = new Intent(community.context, OpusDetailActivity.class).putExtra("art_id", created.art_id);
        OpusDetailActivity page = Robolectric.buildActivity(OpusDetailActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.bottom_input_view_edittext)).setText("nice one");
        page.findViewById(R.id.bottom_input_view_send_btn).performClick();

        Field shown = OpusDetailActivity.class.getDeclaredField("commentList");
        shown.setAccessible(true);
        List<ArticleCmtInfo> sent = (List<ArticleCmtInfo>) shown.get(page);
        CommunityTestServer.waitFor(() -> !sent.isEmpty());
        assertEquals("nice one", sent.get(0).content); // the comment as the server stored it

        // opened again, the page loads the post and its comment from the server
        OpusDetailActivity again = Robolectric.buildActivity(OpusDetailActivity.class, intent).setup().get();
        List<ArticleCmtInfo> loaded = (List<ArticleCmtInfo>) shown.get(again);
        CommunityTestServer.waitFor(() -> !loaded.isEmpty());
        assertEquals(1, loaded.size());
        assertEquals("nice one", loaded.get(0).content);
    }
}
