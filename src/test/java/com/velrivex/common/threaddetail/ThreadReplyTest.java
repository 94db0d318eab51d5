package com.velrivex.common.threaddetail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.api2.ApiClient;
import app.api2.ApiRequests;
import app.api2.CircleApi;
import cn.garmevio.communitylib.R;
import com.velrivex.common.CommunityTestServer;
import com.velrivex.common.threaddetail.threadreply.ThreadReplyActivity;
import com.velrivex.ctrls.CommentListView;

@RunWith(RobolectricTestRunner.class)
public class ThreadReplyTest {
    @Rule
    public CommunityTestServer community = new CommunityTestServer();

    /**
     * A thread's reply page lists its posts, each with its replies as a tree (a reply to a reply names whom
     * it answers); a text sent from the page becomes a new post of the thread.
     */
    @Test
    public void replyPageListsPostsWithTheirRepliesAndSendsAPost() throws Exception {
        String thread = community.server.addThread("5", "travel", "<p>where next?</p>");
        CircleApi api = ApiClient.getInstance().getApi();
        community.logIn("8");
        String floor = (String) api.createPost(ApiRequests.buildMultipartParams(community.context, params("thread_id", thread, "quan_id", "5", "content", "the sea"))).execute().body().getData().getResult();
        community.logIn("9");
        String reply = (String) api.replyThread(ApiRequests.buildMultipartParams(community.context, params("thread_id", floor, "content", "which one?"))).blockingFirst().getData().getResult();
        community.logIn("8");
        api.replyThread(ApiRequests.buildMultipartParams(community.context, params("thread_id", floor, "content", "the north one", "to_post_id", reply))).blockingFirst();
        community.logIn("7");

        Intent intent = new Intent(community.context, ThreadReplyActivity.class).putExtra("thread_id", thread).putExtra("quan_id", "5");
        ThreadReplyActivity page = Robolectric.buildActivity(ThreadReplyActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.reply_list_175_pull_refresh_listview);
        CommunityTestServer.waitFor(() -> posts(list) > 0);
        CommentListView tree = find(list.getAdapter().getView(0, null, list), CommentListView.class);
        assertEquals(2, tree.getChildCount());
        assertEquals("user9", text(tree, 0).substring(0, 5));
        assertEquals("user8 回复 user9", text(tree, 1).substring(0, 14));

        ((EditText) page.findViewById(R.id.bedittext)).setText("me too");
        page.findViewById(R.id.btextView).performClick();
        CommunityTestServer.waitFor(() -> posts(list) > 1);
        assertEquals(2, posts(list));
    }

    private JSONObject params(String... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
        return o;
    }

    /** The list's rows less its loading footer. */
    private static int posts(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static String text(CommentListView tree, int i) {
        return ((TextView) tree.getChildAt(i)).getText().toString();
    }

    private static <T extends android.view.View> T find(android.view.View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
