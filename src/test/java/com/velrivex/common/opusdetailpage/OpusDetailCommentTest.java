package com.velrivex.common.opusdetailpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static my.zaldeZo.Views.find;
import static my.zaldeZo.Views.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import app.api2.ApiClient;
import app.api2.ApiRequests;
import app.emoji.CenteredImageSpan;
import cn.garmevio.communitylib.R;
import com.velrivex.common.CommunityTestServer;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.browser.ImageBrowserActivity;
import cn.garmevio.photoview.PhotoView;
import org.json.JSONArray;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.cloudalbum.CloudAlbumServer;
import com.velrivex.common.bean.publish.VideoPlayInfo;
import com.velrivex.common.browser.AutoPlayActivity;
import com.velrivex.ctrls.GestureRelativeLayout;
import com.velrivex.ctrls.communityvideoplayer.CommunityPlayerController;

@RunWith(RobolectricTestRunner.class)
public class OpusDetailCommentTest {
    /** The first emoji of the comment panel (U+1F60C). */
    private static final String SMILE = new String(Character.toChars(0x1F60C));

    @Rule
    public CommunityTestServer community = new CommunityTestServer();

    /**
     * The detail page of a served post sends a typed comment with an emoji; opened again, it shows the post
     * and that comment, the emoji drawn as its image.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void detailPageSendsAComment() throws Exception {
        JSONObject post = new JSONObject().put("content", "first post").put("type", 1);
        ArticleDetailInfo created = ApiClient.getInstance().getApi()
                .createArticle(ApiRequests.buildMultipartParams(community.context, post)).execute().body().getData().getResult();

        Intent intent = new Intent(community.context, OpusDetailActivity.class).putExtra("art_id", created.art_id);
        OpusDetailActivity page = Robolectric.buildActivity(OpusDetailActivity.class, intent).setup().get();
        awaitLoad(page);
        ((EditText) page.findViewById(R.id.bottom_input_view_edittext)).setText("nice one " + SMILE);
        page.findViewById(R.id.bottom_input_view_send_btn).performClick();

        Field shown = OpusDetailActivity.class.getDeclaredField("commentList");
        shown.setAccessible(true);
        List<ArticleCmtInfo> sent = (List<ArticleCmtInfo>) shown.get(page);
        CommunityTestServer.waitFor(() -> !sent.isEmpty());
        assertEquals("nice one " + SMILE, sent.get(0).content); // the comment as the server stored it

        // opened again, the page loads the post and its comment from the server
        OpusDetailActivity again = Robolectric.buildActivity(OpusDetailActivity.class, intent).setup().get();
        List<ArticleCmtInfo> loaded = (List<ArticleCmtInfo>) shown.get(again);
        CommunityTestServer.waitFor(() -> !loaded.isEmpty());
        assertEquals(1, loaded.size());
        assertEquals("nice one " + SMILE, loaded.get(0).content);
        // the list's rows as it builds them: the comment's row draws the emoji as its image
        ListView list = again.findViewById(R.id.opus_detail_listview);
        CommentListItem row = null;
        for (int i = 0; row == null && i < list.getAdapter().getCount(); i++) {
            row = find(list.getAdapter().getView(i, null, list), CommentListItem.class);
        }
        Spanned text = (Spanned) row.contentText.getText();
        assertEquals(1, text.getSpans(0, text.length(), CenteredImageSpan.class).length);
    }

    /** Tapping another user's comment makes the next comment a reply to it; a reply to one's own comment is refused. */
    @Test
    @SuppressWarnings("unchecked")
    public void tappedCommentIsRepliedTo() throws Exception {
        community.logIn("8");
        ArticleDetailInfo post = ApiClient.getInstance().getApi().createArticle(ApiRequests.buildMultipartParams(community.context,
                new JSONObject().put("content", "a post").put("type", 1))).execute().body().getData().getResult();
        community.logIn("7");
        Intent intent = new Intent(community.context, OpusDetailActivity.class).putExtra("art_id", post.art_id);
        OpusDetailActivity page = Robolectric.buildActivity(OpusDetailActivity.class, intent).setup().get();
        Field shown = OpusDetailActivity.class.getDeclaredField("commentList");
        shown.setAccessible(true);
        List<ArticleCmtInfo> comments = (List<ArticleCmtInfo>) shown.get(page);
        send(page, "first");
        CommunityTestServer.waitFor(() -> comments.size() == 1);

        community.logIn("8");
        OpusDetailActivity author = Robolectric.buildActivity(OpusDetailActivity.class, intent).setup().get();
        List<ArticleCmtInfo> seen = (List<ArticleCmtInfo>) shown.get(author);
        CommunityTestServer.waitFor(() -> seen.size() == 1);
        row(author, 0).contentLayout.performClick();
        send(author, "thanks");
        CommunityTestServer.waitFor(() -> seen.size() == 2);
        assertEquals("user7", seen.get(0).to_cmt_info.nickname); // newest first: the reply names whom it answers

        row(author, 0).contentLayout.performClick(); // the author's own reply
        send(author, "to myself");
        assertEquals(2, seen.size());
        assertEquals("to myself", ((EditText) author.findViewById(R.id.bottom_input_view_edittext)).getText().toString());
    }

    /** One's own comment, long-pressed, is deleted from the menu after confirming; the server drops it too. */
    @Test
    @SuppressWarnings("unchecked")
    public void ownCommentIsDeleted() throws Exception {
        ArticleDetailInfo post = ApiClient.getInstance().getApi().createArticle(ApiRequests.buildMultipartParams(community.context,
                new JSONObject().put("content", "a post").put("type", 1))).execute().body().getData().getResult();
        Intent intent = new Intent(community.context, OpusDetailActivity.class).putExtra("art_id", post.art_id);
        OpusDetailActivity page = Robolectric.buildActivity(OpusDetailActivity.class, intent).setup().get();
        Field shown = OpusDetailActivity.class.getDeclaredField("commentList");
        shown.setAccessible(true);
        List<ArticleCmtInfo> comments = (List<ArticleCmtInfo>) shown.get(page);
        send(page, "oops");
        CommunityTestServer.waitFor(() -> comments.size() == 1);

        row(page, 0).bodyLayout.performLongClick();
        click(shadowOf((Application) community.context).getLatestPopupWindow().getContentView(), "删除");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.btn_text_shi));
        CommunityTestServer.waitFor(comments::isEmpty);
        assertEquals(0, comments.size());
        OpusDetailActivity again = Robolectric.buildActivity(OpusDetailActivity.class, intent).setup().get();
        List<ArticleCmtInfo> loaded = (List<ArticleCmtInfo>) shown.get(again);
        awaitLoad(again);
        assertEquals(0, loaded.size());
    }

    /**
     * A served post's page shows the post between the title and the input bar, with no deleted-content box;
     * a post the server doesn't have shows the box instead.
     */
    @Test
    public void livePostShowsNoDeletedBox() throws Exception {
        ArticleDetailInfo post = ApiClient.getInstance().getApi().createArticle(ApiRequests.buildMultipartParams(community.context,
                new JSONObject().put("content", "a post").put("type", 1))).execute().body().getData().getResult();
        OpusDetailActivity page = Robolectric.buildActivity(OpusDetailActivity.class,
                new Intent(community.context, OpusDetailActivity.class).putExtra("art_id", post.art_id)).setup().get();
        awaitLoad(page);
        View box = page.findViewById(R.id.opus_detail_miss_default_view), list = page.findViewById(R.id.opus_detail_listview);
        assertFalse(box.isShown());
        assertTrue(list.isShown());
        assertTrue(page.findViewById(R.id.opus_detail_title_bar).getBottom() <= list.getTop());
        assertTrue(list.getBottom() <= page.findViewById(R.id.opus_detail_bottom_bar).getTop());

        OpusDetailActivity gone = Robolectric.buildActivity(OpusDetailActivity.class,
                new Intent(community.context, OpusDetailActivity.class).putExtra("art_id", "404")).setup().get();
        View goneBox = gone.findViewById(R.id.opus_detail_miss_default_view);
        CommunityTestServer.waitFor(goneBox::isShown);
        assertTrue(goneBox.isShown());
    }

    /** A tap on a post's image opens the image browser, which shows it, its thumbnail (url + "_m165") first, with no network error. */
    @Test
    public void postImagesOpenInTheBrowser() throws Exception {
        CloudAlbumServer oss = new CloudAlbumServer(community.http);
        String url = oss.host() + "/album/community/8/1";
        BufferedImage red = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) for (int y = 0; y < 300; y++) red.setRGB(x, y, 0xFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(red, "png", png);
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection(); // as the app's upload puts it
        put.setDoOutput(true);
        put.setRequestMethod("PUT");
        try (OutputStream out = put.getOutputStream()) {
            out.write(png.toByteArray());
        }
        assertEquals(200, put.getResponseCode());
        JSONObject image = new JSONObject().put("url", url).put("width", 400).put("height", 300);
        ArticleDetailInfo post = ApiClient.getInstance().getApi().createArticle(ApiRequests.buildMultipartParams(community.context,
                new JSONObject().put("content", "red").put("type", 1).put("cover_img_url", url).put("cover_width", 400)
                        .put("cover_height", 300).put("multi_img", new JSONArray().put(image)))).execute().body().getData().getResult();
        OpusDetailActivity page = Robolectric.buildActivity(OpusDetailActivity.class,
                new Intent(community.context, OpusDetailActivity.class).putExtra("art_id", post.art_id)).setup().get();
        awaitLoad(page);

        Field gesture = OpusDetailView.class.getDeclaredField("gestureLayout");
        gesture.setAccessible(true);
        View images = (View) gesture.get(find(page.getWindow().getDecorView(), OpusDetailView.class));
        long now = SystemClock.uptimeMillis();
        images.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        images.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // a single tap, not a double
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), opened.getComponent().getClassName());
        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, opened).setup().get();
        PhotoView shown = find(browser.getWindow().getDecorView(), PhotoView.class);
        CommunityTestServer.waitFor(() -> shown.getDrawable() != null);
        assertTrue(shown.getDrawable() != null);
        assertNull(withText(browser.getWindow().getDecorView(), "当前网络不给力，请稍后再试"));
    }

    /** A video post's detail page opens the video in the full-screen player with its cover's size (a wide one plays in landscape). */
    @Test
    public void videoOpensInThePlayerWithItsCoverSize() throws Exception {
        ArticleDetailInfo post = ApiClient.getInstance().getApi().createArticle(ApiRequests.buildMultipartParams(community.context, new JSONObject()
                .put("content", "a clip").put("type", 2).put("video_url", "/sdcard/clip.mp4").put("cover_width", 1920).put("cover_height", 1080)))
                .execute().body().getData().getResult();
        Intent intent = new Intent(community.context, OpusDetailActivity.class).putExtra("art_id", post.art_id);
        OpusDetailActivity page = Robolectric.buildActivity(OpusDetailActivity.class, intent).setup().get();
        awaitLoad(page);
        GestureRelativeLayout video = find(page.getWindow().getDecorView(), GestureRelativeLayout.class);
        long t = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        CommunityTestServer.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null); // the tap counts once no second one follows

        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(AutoPlayActivity.class.getName(), player.getComponent().getClassName());
        VideoPlayInfo info = (VideoPlayInfo) player.getSerializableExtra("VIDEOINFO");
        assertEquals("/sdcard/clip.mp4 1920x1080", info.videoUrl + " " + info.coverWidth + "x" + info.coverHeight);
    }

    /** The full-screen player pings the ad's start monitor when the video starts and its end monitor when it completes. */
    @Test
    public void playerPingsTheStartMonitorOnStartAndTheEndMonitorOnCompletion() throws Exception {
        List<String> pinged = new java.util.concurrent.CopyOnWriteArrayList<>();
        community.http.createContext("/monitor/", exchange -> {
            pinged.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        String base = "http://127.0.0.1:" + community.http.getAddress().getPort() + "/monitor/";
        VideoPlayInfo info = new VideoPlayInfo("/sdcard/clip.mp4", null, 1920, 1080, true);
        info.mointor = new ArticleDetailInfo.Monitor();
        info.mointor.start.add(base + "start");
        info.mointor.end.add(base + "end");
        long now = System.currentTimeMillis() / 1000L;
        info.begin_time = String.valueOf(now - 60);
        info.end_time = String.valueOf(now + 60);
        AutoPlayActivity player = Robolectric.buildActivity(AutoPlayActivity.class,
                new Intent(community.context, AutoPlayActivity.class).putExtra("VIDEOINFO", info)).setup().get();
        CommunityPlayerController controller = find(player.getWindow().getDecorView(), CommunityPlayerController.class);

        controller.onPlayStateChanged(8); // the first frame shows
        CommunityTestServer.waitFor(() -> !pinged.isEmpty());
        controller.onPlayStateChanged(7); // played to its end
        CommunityTestServer.waitFor(() -> pinged.size() > 1);
        assertEquals("[/monitor/start, /monitor/end]", pinged.toString());
    }

    /** Closed, the full-screen player ends the threads that sent its monitor pings. */
    @Test
    public void closedPlayerEndsItsPingThreads() throws Exception {
        VideoPlayInfo info = new VideoPlayInfo("/sdcard/clip.mp4", null, 1920, 1080, true);
        ActivityController<AutoPlayActivity> player = Robolectric.buildActivity(AutoPlayActivity.class,
                new Intent(community.context, AutoPlayActivity.class).putExtra("VIDEOINFO", info)).setup();
        Field executor = AutoPlayActivity.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ExecutorService pings = (ExecutorService) executor.get(player.get());
        player.pause().stop().destroy();
        assertTrue(pings.awaitTermination(5, TimeUnit.SECONDS));
    }

    /** Clicks the view showing the text. */
    private static void click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
                if (at.hasOnClickListeners()) {
                    at.performClick();
                    return;
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) click(((ViewGroup) v).getChildAt(i), text);
    }

    /** Sends once the page has loaded its post (before that the send button does nothing). */
    private static void send(OpusDetailActivity page, String text) throws Exception {
        awaitLoad(page);
        ((EditText) page.findViewById(R.id.bottom_input_view_edittext)).setText(text);
        page.findViewById(R.id.bottom_input_view_send_btn).performClick();
    }

    private static void awaitLoad(OpusDetailActivity page) throws Exception {
        Field first = OpusDetailActivity.class.getDeclaredField("firstLoad");
        first.setAccessible(true);
        CommunityTestServer.waitFor(() -> {
            try {
                return !first.getBoolean(page);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The list's row of the n-th comment, as the list builds it. */
    private static CommentListItem row(OpusDetailActivity page, int n) {
        ListView list = page.findViewById(R.id.opus_detail_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CommentListItem row = find(list.getAdapter().getView(i, null, list), CommentListItem.class);
            if (row != null && n-- == 0) return row;
        }
        return null;
    }
}
