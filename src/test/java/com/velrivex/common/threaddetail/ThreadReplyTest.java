package com.velrivex.common.threaddetail;

import static org.junit.Assert.assertEquals;
import static my.zaldeZo.Views.find;
import static my.zaldeZo.Views.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.api2.ApiClient;
import app.api2.ApiRequests;
import app.api2.CircleApi;
import cn.garmevio.communitylib.R;
import com.velrivex.common.CommunityTestServer;
import com.velrivex.common.bean.circle.ThreadDetailBean;
import com.velrivex.common.bean.circle.ThreadReplyInfo;
import com.velrivex.common.minepage.CollectionActivity;
import com.velrivex.common.threaddetail.threaddetail.ThreadDetailActivity;
import com.velrivex.common.threaddetail.threaddetail.ThreadDetailView;
import com.velrivex.common.threaddetail.threadreply.ReplyListPage;
import com.velrivex.common.threaddetail.threadreply.ThreadReplyActivity;
import com.velrivex.ctrls.CommentListView;
import stat.AnalyticsTracker;
import stubs.server.cloudalbum.CloudAlbumServer;

@RunWith(RobolectricTestRunner.class)
public class ThreadReplyTest {
    @Rule
    public CommunityTestServer community = new CommunityTestServer();
    private final CloudAlbumServer oss = new CloudAlbumServer(community.http);

    /**
     * A thread opened by its page id loads; collecting it is kept by the server and lists it on 我的收藏; its comment button opens
     * the reply page, which lists the thread's posts, each with its replies as a tree (a reply to a reply
     * names whom it answers), and a text with two images sent from there becomes a new post of the thread.
     */
    @Test
    public void threadCollectsAndItsReplyPageListsPostsAndSendsOne() throws Exception {
        String thread = community.server.addThread("5", "travel", "<p>where next?</p>");
        CircleApi api = ApiClient.getInstance().getApi();
        community.logIn("8");
        String floor = (String) api.createPost(ApiRequests.buildMultipartParams(community.context, params("thread_id", thread, "quan_id", "5", "content", "the sea"))).execute().body().getData().getResult();
        community.logIn("9");
        String reply = (String) api.replyThread(ApiRequests.buildMultipartParams(community.context, params("thread_id", floor, "content", "which one?"))).blockingFirst().getData().getResult();
        community.logIn("8");
        api.replyThread(ApiRequests.buildMultipartParams(community.context, params("thread_id", floor, "content", "the north one", "to_post_id", reply))).blockingFirst();
        community.logIn("7");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyticsTracker.openPage(host, "1280105", Collections.singletonMap("thread_id", thread));
        ThreadDetailActivity detail = Robolectric.buildActivity(ThreadDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ThreadDetailView view = find(detail.getWindow().getDecorView(), ThreadDetailView.class);
        CommunityTestServer.waitFor(() -> field(view, "threadDetail") != null);
        ((View) field(view, "collectIcon")).performClick();
        CommunityTestServer.waitFor(() -> ((ThreadDetailBean) field(view, "threadDetail")).main_thread.actions.is_collect == 1);
        ThreadDetailBean again = api.getThreadDetail(ApiRequests.encodeRequest(community.context, params("thread_id", thread))).blockingFirst().getData().getResult();
        assertEquals(1, again.main_thread.actions.is_collect);
        // 我的收藏 (opened as the profile page opens it) lists it
        AnalyticsTracker.onEvent(host, "1280151", Collections.singletonMap("PAGE_IN", 102));
        CollectionActivity collected = Robolectric.buildActivity(CollectionActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView rows = collected.findViewById(R.id.recyclerview);
        CommunityTestServer.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1280);
        assertEquals("where next?", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle)).getText().toString());

        ((View) field(view, "commentIcon")).performClick();
        ThreadReplyActivity page = Robolectric.buildActivity(ThreadReplyActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView list = page.findViewById(R.id.reply_list_175_pull_refresh_listview);
        CommunityTestServer.waitFor(() -> posts(list) > 0);
        CommentListView tree = find(list.getAdapter().getView(0, null, list), CommentListView.class);
        assertEquals(2, tree.getChildCount());
        assertEquals("user9", text(tree, 0).substring(0, 5));
        assertEquals("user8 回复 user9", text(tree, 1).substring(0, 14));

        // two images come back from the image picker (as its callback adds them); the post goes with them through the OSS
        community.server.setObjectStorage(oss.host(), "album");
        find(page.getWindow().getDecorView(), ReplyListPage.class).addSelectedImages(new String[]{image("x.png"), image("y.png")}, false);
        ((EditText) page.findViewById(R.id.bedittext)).setText("me too");
        page.findViewById(R.id.btextView).performClick();
        CommunityTestServer.waitFor(() -> posts(list) > 1 && oss.objectCount() == 2);
        assertEquals(2, posts(list));
        assertEquals(2, oss.objectCount());
    }

    /** Tapped while the server has not yet answered with the thread, the collect icon does nothing; the thread then loads uncollected. */
    @Test
    public void collectTappedBeforeTheThreadLoadsDoesNothing() throws Exception {
        String thread = community.server.addThread("5", "travel", "<p>where next?</p>");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyticsTracker.openPage(host, "1280105", Collections.singletonMap("thread_id", thread));
        ThreadDetailView view;
        synchronized (community.server) { // the server answers only after this block
            ThreadDetailActivity detail = Robolectric.buildActivity(ThreadDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            view = find(detail.getWindow().getDecorView(), ThreadDetailView.class);
            ((View) field(view, "collectIcon")).performClick();
        }
        CommunityTestServer.waitFor(() -> field(view, "threadDetail") != null);
        assertEquals(0, ((ThreadDetailBean) field(view, "threadDetail")).main_thread.actions.is_collect);
    }

    /** 取消置顶 on a pinned thread, picked by one who may pin it, leaves the thread in his collection. */
    @Test
    public void cancelSetTopLeavesTheThreadCollected() throws Exception {
        String thread = community.server.addThread("5", "travel", "<p>where next?</p>");
        CircleApi api = ApiClient.getInstance().getApi();
        api.collectThread(ApiRequests.encodeRequest(community.context, params("thread_id", thread))).blockingFirst();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyticsTracker.openPage(host, "1280105", Collections.singletonMap("thread_id", thread));
        ThreadDetailActivity detail = Robolectric.buildActivity(ThreadDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ThreadDetailView view = find(detail.getWindow().getDecorView(), ThreadDetailView.class);
        CommunityTestServer.waitFor(() -> field(view, "threadDetail") != null);
        ThreadDetailBean bean = (ThreadDetailBean) field(view, "threadDetail");
        bean.main_thread.is_top = "1"; // the stand-in serves no pinning: pinned, and the user may unpin it
        bean.main_thread.actions.can_top = 1;
        ((View) field(view, "shareIcon")).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((View) withText(menu, "取消置顶").getParent()).performClick();
        CommunityTestServer.waitFor(() -> ShadowToast.shownToastCount() > 0); // the server has answered
        ThreadDetailBean again = api.getThreadDetail(ApiRequests.encodeRequest(community.context, params("thread_id", thread))).blockingFirst().getData().getResult();
        assertEquals(1, again.main_thread.actions.is_collect);
    }

    /** The reply page lists a thread's thirteen posts, ten and then the next three at the list's end, each once. */
    @Test
    public void replyPageLoadsEachPostOnce() throws Exception {
        String thread = community.server.addThread("5", "travel", "<p>where next?</p>");
        for (int i = 1; i <= 13; i++) {
            ApiClient.getInstance().getApi().createPost(ApiRequests.buildMultipartParams(community.context,
                    params("thread_id", thread, "quan_id", "5", "content", "post " + i))).execute();
        }
        ThreadReplyActivity replies = openReplyPage(thread);
        ListView list = replies.findViewById(R.id.reply_list_175_pull_refresh_listview);
        CommunityTestServer.waitFor(() -> posts(list) == 10);
        // laid out tall enough to show its end: the next page loads
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        CommunityTestServer.waitFor(() -> posts(list) > 10);
        assertEquals(13, posts(list));
        Set<String> floors = new HashSet<>();
        for (int i = 0; i < posts(list); i++) floors.add(((ThreadReplyInfo) list.getAdapter().getItem(i)).content_text);
        assertEquals(13, floors.size());
    }

    /** A reply whose picked image is gone before it is sent ends as failed, so the page takes a new reply. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the gone image decodes to nothing, as on a device
    public void replyWhoseImageIsGoneFailsAndFreesThePage() throws Exception {
        String thread = community.server.addThread("5", "travel", "<p>where next?</p>");
        community.logIn("7");
        ThreadReplyActivity replies = openReplyPage(thread);
        ReplyListPage page = find(replies.getWindow().getDecorView(), ReplyListPage.class);
        page.addSelectedImages(new String[]{new File(community.context.getCacheDir(), "gone.jpg").getPath()}, false);
        ((EditText) replies.findViewById(R.id.bedittext)).setText("me too");
        replies.findViewById(R.id.btextView).performClick();
        CommunityTestServer.waitFor(() -> !(Boolean) field(page, "sending"));
        assertEquals(false, field(page, "sending"));
    }

    private String image(String name) throws Exception {
        File f = new File(community.context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    private JSONObject params(String... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
        return o;
    }

    /** The reply page of a thread of circle 5, opened by its page id as the thread page opens it. */
    private static ThreadReplyActivity openReplyPage(String thread) {
        HashMap<String, Object> page = new HashMap<>();
        page.put("thread_id", thread);
        page.put("quan_id", "5");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyticsTracker.openPage(host, "1000057", page);
        return Robolectric.buildActivity(ThreadReplyActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The list's rows less its loading footer. */
    private static int posts(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static String text(CommentListView tree, int i) {
        return ((TextView) tree.getChildAt(i)).getText().toString();
    }
}
