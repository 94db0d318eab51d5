package com.velrivex.common.mainpage;

import static com.velrivex.common.CommunityTestServer.waitFor;
import static my.zaldeZo.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.api2.ApiClient;
import app.api2.ApiRequests;
import cn.garmevio.communitylib.R;
import cn.garmevio.framework2.PageStack;
import cn.garmevio.home.home4.HomeConfig;
import com.velrivex.common.CommunityTestServer;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.systemMsg.SystemMsgInfo;
import com.velrivex.common.chatlist.systemMsg.EditSystemMsgActivity;
import com.velrivex.common.exercise.main.ExerciseActivity;
import com.velrivex.common.formation.FormationDetailActivity;
import com.velrivex.common.meetpage.select.MeetMoreActivity;
import com.velrivex.common.minepage.TaActivity;
import com.velrivex.common.opusdetailpage.CommentListItem;
import com.velrivex.common.opusdetailpage.OpusDetailActivity;
import com.velrivex.common.publishpage.PostOpusManagerV2;
import com.velrivex.common.publishpage.PublishActivity;
import com.velrivex.ctrls.ContinueView;
import com.velrivex.ctrls.listvideocontrol.ListVideoViewAli;
import com.velrivex.common.threaddetail.threaddetail.ThreadDetailActivity;
import com.velrivex.common.videocomp.VideoCompService;
import com.velrivex.framework.EventId;
import event.EventMessage;
import org.greenrobot.eventbus.EventBus;
import my.zaldeZo.PocoCamera;
import stubs.server.cloudalbum.CloudAlbumServer;

@RunWith(RobolectricTestRunner.class)
public class CommunityFeedTest {
    @Rule
    public final CommunityTestServer community = new CommunityTestServer();

    private static View withText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The positions of the message rows (the list has a header and a footer too). */
    private static List<Integer> messageRows(ListView list) {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof SystemMsgInfo) rows.add(i);
        }
        return rows;
    }

    /** The home page's entry opens the community's feed card of the served post, laid out. */
    private static View openFeedCard(Activity home) throws InterruptedException {
        waitFor(() -> withText(home.getWindow().getDecorView(), "Community") != null);
        withText(home.getWindow().getDecorView(), "Community").performClick();
        waitFor(() -> feedCard(home) != null);
        RecyclerView feed = ((PageStack) home).GetTopPage().findViewById(R.id.meetlistview);
        assertEquals(2, feed.getAdapter().getItemCount()); // the header (banners, topics) and the post
        return feedCard(home);
    }

    /** The post's card in the feed of the community page on top, laid out; null until the post is in. */
    private static View feedCard(Activity home) {
        RecyclerView feed = ((PageStack) home).GetTopPage().findViewById(R.id.meetlistview);
        if (feed == null || feed.getAdapter().getItemCount() != 2) return null;
        feed.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 720, 2000);
        return feed.findViewHolderForAdapterPosition(1).itemView;
    }

    /** From the home page the community opens on the served post; a like and a comment on it persist and show when it is opened again. */
    @Test
    public void feedPostKeepsItsLikeAndComment() throws Exception {
        community.logIn("8");
        String art = ApiClient.getInstance().getApi().createArticle(ApiRequests.buildMultipartParams(community.context,
                new JSONObject().put("content", "post of 8").put("type", 1))).execute().body().getData().getResult().art_id;
        community.logIn("7");
        // the upload manager binds the compression service, as the device would hand it over
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoCompService.class),
                Robolectric.setupService(VideoCompService.class).onBind(null));
        Activity home = Robolectric.buildActivity(PocoCamera.class).setup().get();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS); // the boot page goes on to the home page

        View card = openFeedCard(home);
        View header = ((RecyclerView) card.getParent()).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(header.findViewById(R.id.viewPagerContainer).getHeight(), header.findViewById(R.id.myviewpager).getHeight()); // the banner fills its slot
        View plus = ((ViewGroup) home.findViewById(R.id.main_fragment_publish_btn_view)).getChildAt(0);
        assertTrue(plus.isShown() && plus.getWidth() > 0); // the bar's round publish button shows
        TextView count = card.findViewById(R.id.tvLikeCount);
        for (int button : new int[]{R.id.ivZan, R.id.ivCmt, R.id.ivShare}) assertTrue(card.findViewById(button).isShown()); // no likes yet
        assertFalse(count.isShown());
        card.findViewById(R.id.ivZan).performClick();
        JSONObject which = new JSONObject().put("art_id", art);
        waitFor(() -> ApiClient.getInstance().getApi().getArticleDetailPage(ApiRequests.buildMultipartParams(community.context, which))
                .blockingFirst().getData().getResult().article.actions.is_like == 1); // the server took it
        String liked = "1" + home.getString(R.string.zan_count);
        waitFor(() -> count.isShown() && liked.contentEquals(count.getText()));
        assertEquals(liked, count.getText().toString());
        card.findViewById(R.id.ivCmt).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        OpusDetailActivity page = Robolectric.buildActivity(OpusDetailActivity.class, detail).setup().get();
        waitFor(() -> withText(page.getWindow().getDecorView(), "post of 8") != null);
        ((EditText) page.findViewById(R.id.bottom_input_view_edittext)).setText("nice one");
        page.findViewById(R.id.bottom_input_view_send_btn).performClick();
        waitFor(() -> withText(page.getWindow().getDecorView(), "nice one") != null); // stored and listed
        page.finish();

        // the back key leaves the community for the home page; its entry opens the community again
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(() -> ((PageStack) home).GetTopPage() instanceof HomeConfig);
        assertTrue(((PageStack) home).GetTopPage() instanceof HomeConfig);
        openFeedCard(home);
        waitFor(() -> liked.contentEquals(((TextView) feedCard(home).findViewById(R.id.tvLikeCount)).getText()));
        View again = feedCard(home);
        assertEquals(liked, ((TextView) again.findViewById(R.id.tvLikeCount)).getText().toString());
        assertTrue(withText(again.findViewById(R.id.commentListView), "nice one") != null);
        again.findViewById(R.id.ivZan).performClick(); // unliked: the count goes again, the button stays
        waitFor(() -> !feedCard(home).findViewById(R.id.tvLikeCount).isShown());
        assertFalse(feedCard(home).findViewById(R.id.tvLikeCount).isShown());
        assertTrue(feedCard(home).findViewById(R.id.ivZan).isShown());
    }

    /** The Chat tab's system messages list what the server holds; the two checked ones are deleted on the server. */
    @Test
    public void systemMessagesAreListedAndCheckedOnesDeleted() throws Exception {
        for (int i = 1; i <= 3; i++) community.server.addSystemNotice("7", "notice", "notice " + i);
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_fragment_bottomBar)).getChildAt(3).performClick();
        withText(main.getWindow().getDecorView(), main.getString(R.string.chat_list_system)).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        EditSystemMsgActivity page = Robolectric.buildActivity(EditSystemMsgActivity.class, open).setup().get();
        ListView list = page.findViewById(R.id.edit_system_msg_list);
        waitFor(() -> messageRows(list).size() == 3);
        assertEquals(3, messageRows(list).size());

        page.findViewById(R.id.system_message_edit).performClick();
        for (int row : messageRows(list).subList(0, 2)) { // the newest two
            ((CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.edit_system_ischeck)).setChecked(true);
        }
        page.findViewById(R.id.system_msg_delete).performClick();
        View ok = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.ensure));
        ((View) ok.getParent()).performClick(); // the button around the text
        waitFor(() -> messageRows(list).size() == 1);

        EditSystemMsgActivity again = Robolectric.buildActivity(EditSystemMsgActivity.class, open).setup().get();
        ListView left = again.findViewById(R.id.edit_system_msg_list);
        waitFor(() -> !messageRows(left).isEmpty());
        assertEquals(1, messageRows(left).size());
        assertEquals("notice 1", ((SystemMsgInfo) left.getAdapter().getItem(messageRows(left).get(0))).extra_data.main.content);
    }

    /** In the swipe viewer the like and follow buttons store a like of the post and a follow of its author. */
    @Test
    public void swipeViewerLikesAndFollows() throws Exception {
        community.logIn("8");
        String art = ApiClient.getInstance().getApi().createArticle(ApiRequests.buildMultipartParams(community.context,
                new JSONObject().put("content", "post of 8").put("type", 1))).execute().body().getData().getResult().art_id;
        community.logIn("7");
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        main.findViewById(R.id.meet_fragment_title_slide_btn).performClick();
        RecyclerView slides = main.findViewById(R.id.slide_page_recyclerview);
        waitFor(() -> slides.getChildCount() > 0 && withText(slides, "post of 8") != null);
        View item = slides.getChildAt(0);
        item.findViewById(R.id.slide_item_like_icon).performClick();
        item.findViewById(R.id.slide_icon_avatar_add_icon).performClick();

        JSONObject which = new JSONObject().put("art_id", art);
        ArticleDetailInfo[] seen = new ArticleDetailInfo[1];
        waitFor(() -> (seen[0] = ApiClient.getInstance().getApi().getArticleDetailPage(ApiRequests.buildMultipartParams(community.context, which))
                .blockingFirst().getData().getResult().article).actions.is_like == 1 && "follow".equals(seen[0].follow_state));
        assertEquals(1, seen[0].actions.is_like);
        assertEquals("follow", seen[0].follow_state);
    }

    /** In the swipe viewer's comments a long press on one's own emoji comment opens its menu, whose delete deletes it. */
    @Test
    public void swipeViewerEmojiCommentMenuDeletesIt() throws Exception {
        String art = ApiClient.getInstance().getApi().createArticle(ApiRequests.buildMultipartParams(community.context,
                new JSONObject().put("content", "my post").put("type", 1))).execute().body().getData().getResult().art_id;
        ApiClient.getInstance().getApi().addArticleComment(ApiRequests.buildMultipartParams(community.context,
                new JSONObject().put("art_id", art).put("content", "[smile]").put("type", "2"))).blockingFirst();
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        main.findViewById(R.id.meet_fragment_title_slide_btn).performClick();
        RecyclerView slides = main.findViewById(R.id.slide_page_recyclerview);
        waitFor(() -> slides.getChildCount() > 0);
        slides.getChildAt(0).findViewById(R.id.slide_item_cmt_icon).performClick();
        waitFor(() -> main.findViewById(R.id.article_cmt_listview) != null && ((ListView) main.findViewById(R.id.article_cmt_listview)).getCount() > 1);
        ListView list = main.findViewById(R.id.article_cmt_listview); // the comment and the footer
        ((CommentListItem) list.getAdapter().getView(0, null, list)).bodyLayout.performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu != null && menu.isShowing());
        withText(menu.getContentView(), main.getString(R.string.community_delete)).performClick();
        View yes = my.zaldeZo.Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.slide_cmt_delete_yes));
        ((View) yes.getParent()).performClick(); // the button around the text
        waitFor(() -> list.getCount() == 1);
        assertEquals(1, list.getCount()); // the footer alone
    }

    /** The home's community tab shows its feed again when the app comes back from the background. */
    @Test
    public void homeFeedShowsAgainAfterTheAppComesBack() throws Exception {
        community.logIn("8");
        ApiClient.getInstance().getApi().createArticle(ApiRequests.buildMultipartParams(community.context,
                new JSONObject().put("content", "post of 8").put("type", 1))).execute();
        community.logIn("7");
        ActivityController<PocoCamera> home = Robolectric.buildActivity(PocoCamera.class).setup();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS); // the boot page goes on to the home page
        openFeedCard(home.get());

        home.pause().stop().restart().resume(); // the app goes to the background and comes back
        waitFor(() -> feedCard(home.get()) != null);
        assertNotNull(feedCard(home.get()));
    }

    /** A swipe-viewer clip paused right after its start, before its player is built, pauses without a crash. */
    @Test
    public void clipPausedRightAfterItsStartPauses() {
        ListVideoViewAli clip = new ListVideoViewAli(Robolectric.buildActivity(Activity.class).setup().get());
        clip.setPath("/sdcard/clip.mp4");
        clip.restartPlayback(); // the player is built 100 ms later
        clip.pausePlayback(false);
        assertFalse(clip.isPlaying());
    }

    /** The feed shows a page of ten posts; scrolled to its end, it loads the next page. */
    @Test
    public void feedLoadsTheNextPageAtItsEnd() throws Exception {
        for (int i = 1; i <= 12; i++) {
            ApiClient.getInstance().getApi().createArticle(ApiRequests.buildMultipartParams(community.context,
                    new JSONObject().put("content", "post " + i).put("type", 1))).execute();
        }
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.meetlistview);
        waitFor(() -> feed.getAdapter().getItemCount() == 11); // a cached first page, if any, shows before the served one
        assertEquals(11, feed.getAdapter().getItemCount()); // the header and the first ten

        feed.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 720, 1280);
        feed.scrollBy(0, 100000);
        waitFor(() -> feed.getAdapter().getItemCount() > 11);
        assertEquals(13, feed.getAdapter().getItemCount());
    }

    /** A post card's author opens the author's page and its campaign label the campaign's page; a circle thread's card opens the thread. */
    @Test
    public void feedCardsOpenTheUserAndThreadPages() throws Exception {
        community.logIn("8");
        ApiClient.getInstance().getApi().createArticle(ApiRequests.buildMultipartParams(community.context, new JSONObject().put("content", "post of 8")
                .put("type", 1).put("activity_tag", new JSONObject().put("topic_id", "55").put("label", "Summer")))).execute();
        community.logIn("7");
        String thread = community.server.addThread("3", "Cats", "<p>a thread</p>");
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.meetlistview);
        waitFor(() -> feed.getAdapter().getItemCount() == 3);
        feed.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 720, 2000);

        feed.findViewHolderForAdapterPosition(1).itemView.performClick(); // the thread, newest
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ThreadDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(thread, opened.getStringExtra("thread_id"));

        feed.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.avatarLayout).performClick();
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TaActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("8", opened.getStringExtra("user_id"));

        TextView campaign = feed.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tcActiveTitle); // the campaign the post joined
        assertEquals(View.VISIBLE, campaign.getVisibility());
        assertEquals("Summer", campaign.getText().toString());
        campaign.performClick();
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("55", opened.getStringExtra("topic_id"));
    }

    /** A post made with a template shows the template's row on its feed card; a tap on the row opens that template's page. */
    @Test
    public void feedCardsTemplateRowOpensTheTemplate() throws Exception {
        community.logIn("8");
        ApiClient.getInstance().getApi().createArticle(ApiRequests.buildMultipartParams(community.context, new JSONObject().put("content", "retro photo")
                .put("type", 1).put("formation_text", "Retro").put("formation_uri", "sns://open?type=inner_app&pid=1280337&mid=77"))).execute();
        community.logIn("7");
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.meetlistview);
        waitFor(() -> feed.getAdapter().getItemCount() == 2);
        feed.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 720, 2000);

        View row = feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.opus_item_view_format_show_detail_layout);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("Retro", ((TextView) row.findViewById(R.id.opus_item_view_format_show_detail_text)).getText().toString());
        row.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(FormationDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("77", opened.getStringExtra("mid"));
    }

    /** A post whose upload failed shows in the Friend tab's progress bar; resent from there, the bar goes and the post is in the friends' feed. */
    @Test
    public void friendTabShowsAFailedUploadAndResendsIt() throws Exception {
        CloudAlbumServer oss = new CloudAlbumServer(community.http);
        Intent bind = new Intent(community.context, VideoCompService.class);
        shadowOf((Application) community.context).setComponentNameAndServiceForBindServiceForIntent(bind,
                bind.getComponent(), Robolectric.buildService(VideoCompService.class).create().get().onBind(bind));
        File image = new File(community.context.getCacheDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, new Intent(community.context, PublishActivity.class)
                .putExtra(PublishActivity.IMAGE_LIST, new String[]{image.getPath()})).setup().get();
        ((EditText) publish.findViewById(R.id.et_cmt)).setText("my photo");
        // the server hands out no storage yet: the upload fails and stays queued
        find(publish.getWindow().getDecorView(), ContinueView.class).performClick();
        waitFor(() -> !PostOpusManagerV2.getInstance(community.context).getOpusList().isEmpty()
                && PostOpusManagerV2.getInstance(community.context).getOpusList().get(0).mState == 3);

        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_fragment_bottomBar)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        View bar = main.findViewById(R.id.friend_progress_bar), resend = bar.findViewById(R.id.progress_re_release_opus);
        waitFor(() -> resend.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("my photo", ((TextView) bar.findViewById(R.id.progress_content_opus)).getText().toString());

        community.server.setObjectStorage(oss.host(), "album");
        resend.performClick();
        RecyclerView friends = main.findViewById(R.id.friend_recyclerview);
        waitFor(() -> bar.getVisibility() == View.GONE && friends.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(1, friends.getAdapter().getItemCount()); // the post, now on the server
    }

    /** The recommended list asks the server for its posts with the app's version in the version field. */
    @Test
    public void moreListSendsTheAppVersion() throws Exception {
        shadowOf(community.context.getPackageManager()).getInternalMutablePackageInfo(community.context.getPackageName()).versionName = "6.1.0";
        List<String> sent = new CopyOnWriteArrayList<>();
        ApiClient.getInstance(); // sets the API address
        community.http.createContext(new URL(ApiRequests.apiUrl).getPath(), exchange -> { // in front of the stand-in: keeps what is sent
            sent.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        Robolectric.buildActivity(MeetMoreActivity.class).setup();
        waitFor(() -> !sent.isEmpty());
        assertTrue(sent.get(0), sent.get(0).contains("\"cm_app_version\":\"6.1.0\""));
    }

    /** The recommended list drops a post deleted elsewhere, also when a circle thread is listed before it. */
    @Test
    public void moreListDropsADeletedPostBehindAThread() throws Exception {
        String art = ApiClient.getInstance().getApi().createArticle(ApiRequests.buildMultipartParams(community.context,
                new JSONObject().put("content", "my post").put("type", 1))).execute().body().getData().getResult().art_id;
        community.server.addThread("3", "Cats", "<p>a thread</p>"); // newer, so listed first
        MeetMoreActivity page = Robolectric.buildActivity(MeetMoreActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        EventBus.getDefault().post(new EventMessage(EventId.REFRESH_AFTER_DELETE_OPUS, art)); // as the detail page posts it
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
