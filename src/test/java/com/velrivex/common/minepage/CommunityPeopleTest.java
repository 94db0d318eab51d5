package com.velrivex.common.minepage;

import static org.junit.Assert.assertEquals;
import static my.zaldeZo.Views.find;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.velrivex.common.CommunityTestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;
import static my.zaldeZo.Views.withText;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.ComponentName;
import com.velrivex.common.exercise.main.ExerciseActivity;
import com.velrivex.common.formation.FormationDetailActivity;
import com.velrivex.common.mainpage.CommunityMainActivity;
import com.velrivex.common.videocomp.VideoCompService;
import com.velrivex.common.minepage.location.EditAreaActivity;
import com.velrivex.common.minepage.location.EditCityActivity;
import com.velrivex.common.minepage.location.EditCountryActivity;
import com.velrivex.common.minepage.location.EditProvincesActivity;
import com.velrivex.common.SearchPage.SearchActivity;
import com.velrivex.common.topicpage.TopicActivity;
import com.velrivex.common.bean.mine.CityInfo;
import com.velrivex.common.bean.mine.MineInfo;
import com.velrivex.common.iamgeclip.ImageClipActivity;
import stubs.server.cloudalbum.CloudAlbumServer;
import android.Manifest;
import android.graphics.Bitmap;
import java.io.File;
import java.io.FileOutputStream;
import com.velrivex.common.webpage.WebViewActivity;
import com.velrivex.common.news.comment.CommentActivity;
import com.velrivex.common.news.fans.FansActivity;
import com.velrivex.common.news.like.LikeActivity;
import account.UserStore;
import app.api2.ApiClient;
import app.api2.ApiRequests;
import app.util2.LinkRouter;
import cn.garmevio.communitylib.R;
import com.velrivex.common.CommunityTestServer;

@RunWith(RobolectricTestRunner.class)
public class CommunityPeopleTest {
    @Rule
    public final CommunityTestServer community = new CommunityTestServer();
    private Context context;

    @Before
    public void setUp() {
        context = community.context;
        logIn("8"); // another user, known to the server from their first call
        ApiClient.getInstance().getApi().getMineData(ApiRequests.encodeSignedRequest(context, new JSONObject(), false)).blockingFirst();
        logIn("7");
    }

    private void logIn(String id) {
        community.logIn(id);
    }

    private String storedNickname() {
        return ApiClient.getInstance().getApi().getMineData(ApiRequests.encodeSignedRequest(context, new JSONObject(), false))
                .blockingFirst().getData().getResult().mine.data.userinfo.nickname;
    }

    /** A blank nickname is refused on the page; a valid one is stored on the server and shown on the profile. */
    @Test
    public void nicknameEditStoresTheNameAndRefusesABlankOne() throws Exception {
        Intent in = new Intent(context, EditNickNameActivity.class).putExtra("STRING_VALUE", "user7");
        EditNickNameActivity page = Robolectric.buildActivity(EditNickNameActivity.class, in).setup().get();
        EditText edit = page.findViewById(R.id.etNickName);
        View ok = withText(page.findViewById(R.id.titleBar), "完成");

        edit.setText("  ");
        ok.performClick();
        assertFalse(page.isFinishing());

        edit.setText("Alice");
        ok.performClick();
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("Alice", shadowOf(page).getResultIntent().getStringExtra("STRING_VALUE"));
        assertEquals("Alice", storedNickname());

        // the profile tab shows it
        CommunityMainActivity main = openProfileTab();
        waitFor(() -> main.findViewById(R.id.someone_nickname) != null
                && "Alice".contentEquals(((TextView) main.findViewById(R.id.someone_nickname)).getText()));
        assertEquals("Alice", ((TextView) main.findViewById(R.id.someone_nickname)).getText().toString());
    }

    /** A page started with a statistics id reports its start when it resumes and its end when it pauses. */
    @Test
    public void pageStatisticsStartOnResumeAndEndOnPause() {
        ShadowLog.clear();
        Intent in = new Intent(context, EditNickNameActivity.class).putExtra("STRING_VALUE", "user7").putExtra("SensorId", 42);
        Robolectric.buildActivity(EditNickNameActivity.class, in).setup().pause();
        StringBuilder pages = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatAgent")) {
            if (item.msg.startsWith("page")) pages.append(item.msg).append(';');
        }
        assertEquals("page start 42;page end 42;", pages.toString());
    }

    /** The profile tab's first showing after signing in loads that user's profile from the server: the nickname and follow count. */
    @Test
    public void profileTabShowsTheSignedInUserOnItsFirstShowing() throws Exception {
        follow("8");
        CommunityMainActivity main = openProfileTab();
        waitFor(() -> main.findViewById(R.id.someone_nickname) != null
                && "user7".contentEquals(((TextView) main.findViewById(R.id.someone_nickname)).getText()));
        assertEquals("user7", ((TextView) main.findViewById(R.id.someone_nickname)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_follow_count)).getText().toString());
    }

    /** The heart on a post in another user's grid likes it, tapped again takes the like back: the server counts it and the tile shows it. */
    @Test
    public void gridHeartLikesThePostAndTakesItBack() throws Exception {
        logIn("8");
        String art = ApiClient.getInstance().getApi().createArticle(ApiRequests.buildMultipartParams(context,
                new JSONObject().put("content", "a post").put("type", 1))).execute().body().getData().getResult().art_id;
        logIn("7");
        TaActivity page = Robolectric.buildActivity(TaActivity.class, new Intent(context, TaActivity.class).putExtra("user_id", "8")).setup().get();
        waitFor(() -> page.findViewById(R.id.can_zan_area) != null);
        View heart = page.findViewById(R.id.can_zan_area);
        TextView count = page.findViewById(R.id.tv_zan_count);
        assertTrue(heart.isEnabled());
        heart.performClick();
        waitFor(() -> "1".equals(likeCount(art)) && "1".contentEquals(count.getText()));
        assertEquals("1", likeCount(art));
        assertEquals("1", count.getText().toString());

        heart.performClick(); // the heart bounces, then the like is taken back
        waitFor(() -> "0".equals(likeCount(art)) && "0".contentEquals(count.getText()));
        assertEquals("0", likeCount(art));
        assertEquals("0", count.getText().toString());
    }

    /** The community's screen on its profile tab; the upload manager binds the compression service, as the device would hand it over. */
    private CommunityMainActivity openProfileTab() {
        shadowOf((Application) context).setComponentNameAndServiceForBindService(new ComponentName(context, VideoCompService.class),
                Robolectric.setupService(VideoCompService.class).onBind(null));
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        ViewGroup bar = main.findViewById(R.id.main_fragment_bottomBar);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        return main;
    }

    private String likeCount(String art) {
        return ApiClient.getInstance().getApi().getArticleDetailPage(ApiRequests.buildMultipartParams(context, new JSONObject(java.util.Map.of("art_id", art))))
                .blockingFirst().getData().getResult().article.stats.like_count;
    }

    /** On another user's page the follow button follows (the user is then in my follows list), then unfollows. */
    @Test
    public void followAndUnfollowFromAnotherUsersPage() throws Exception {
        Intent in = new Intent(context, TaActivity.class).putExtra("user_id", "8");
        TaActivity page = Robolectric.buildActivity(TaActivity.class, in).setup().get();
        View follow = page.findViewById(R.id.fl_follow_bg);
        View followTag = page.findViewById(R.id.tag_follow);
        TextView name = page.findViewById(R.id.someone_nickname);
        waitFor(() -> "user8".contentEquals(name.getText())); // loaded

        follow.performClick();
        waitFor(() -> followTag.getVisibility() == View.GONE); // reloaded as followed
        assertEquals("follow", page.getIntent().getStringExtra("FOLLOW_STATE"));
        Intent follows = new Intent(context, FollowListActivity.class).putExtra("user_id", "7").putExtra("PAGE_IN", 100);
        assertEquals(1, rows(Robolectric.buildActivity(FollowListActivity.class, follows).setup().get(), R.id.recyclerview));

        follow.performClick();
        waitFor(() -> followTag.getVisibility() == View.VISIBLE);
        assertEquals("none", page.getIntent().getStringExtra("FOLLOW_STATE"));
        assertTrue(friends().isEmpty());
    }

    /** Taps the item with this text in the menu that the page's more button (or an item before) opened. */
    private static void menuItem(String text) throws InterruptedException {
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        View item = withText((ViewGroup) latestPopup().getContentView(), text);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** From another user's menu: a fan is removed (no longer following me), then blocked; opened again, the menu offers unblocking. */
    @Test
    public void removeFanAndBlockFromAnotherUsersMenu() throws Exception {
        logIn("8");
        follow("7");
        logIn("7");
        Intent in = new Intent(context, TaActivity.class).putExtra("user_id", "8");
        TaActivity page = Robolectric.buildActivity(TaActivity.class, in).setup().get();
        waitFor(() -> "user8".contentEquals(((TextView) page.findViewById(R.id.someone_nickname)).getText()));

        page.findViewById(R.id.more_icon).performClick();
        menuItem(page.getString(R.string.remove_fans));
        waitFor(() -> fans().isEmpty());
        assertTrue(fans().isEmpty());

        page.findViewById(R.id.more_icon).performClick();
        menuItem(page.getString(R.string.add_black));
        menuItem(page.getString(R.string.ensure));
        waitFor(() -> blocked().size() == 1);
        assertEquals("8", blocked().get(0).user_id);

        TaActivity again = Robolectric.buildActivity(TaActivity.class, in).setup().get();
        String unblock = page.getString(R.string.remove_black);
        waitFor(() -> { // once the page has loaded, its menu offers unblocking
            again.findViewById(R.id.more_icon).performClick();
            return withText((ViewGroup) latestPopup().getContentView(), unblock) != null;
        });
        assertTrue(withText((ViewGroup) latestPopup().getContentView(), unblock) != null);
    }

    /** Removing a fan whom I follow too leaves my follow: the button still shows me following. */
    @Test
    public void removingAFanIFollowKeepsTheFollowButtonFollowed() throws Exception {
        logIn("8");
        follow("7");
        logIn("7");
        follow("8");
        TaActivity page = Robolectric.buildActivity(TaActivity.class, new Intent(context, TaActivity.class).putExtra("user_id", "8")).setup().get();
        waitFor(() -> "user8".contentEquals(((TextView) page.findViewById(R.id.someone_nickname)).getText()));
        View followTag = page.findViewById(R.id.tag_follow);
        ImageView icon = page.findViewById(R.id.iv_follow_state_icon);
        assertEquals(View.GONE, followTag.getVisibility()); // following each other
        Object before = icon.getDrawable();

        page.findViewById(R.id.more_icon).performClick();
        menuItem(page.getString(R.string.remove_fans));
        waitFor(() -> icon.getDrawable() != before); // the page took the answer
        assertTrue(fans().isEmpty());
        assertEquals(View.GONE, followTag.getVisibility());
    }

    /** The edit page's avatar: picked in the album, clipped square on the clip page, uploaded to the object storage and stored as the user's avatar. */
    @Test
    public void avatarIsPickedClippedAndUploaded() throws Exception {
        CloudAlbumServer oss = new CloudAlbumServer(community.http);
        community.server.setObjectStorage(oss.host(), "album");
        File photo = new File(context.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        MineInfo mine = ApiClient.getInstance().getApi().getMineData(ApiRequests.encodeSignedRequest(context, new JSONObject(), false))
                .blockingFirst().getData().getResult().mine.data;
        MineEditActivity page = Robolectric.buildActivity(MineEditActivity.class, new Intent(context, MineEditActivity.class)
                .putExtra("MINE_INFO", mine)).setup().get();
        page.findViewById(R.id.avatarLayout).performClick();
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        latestPopup().getContentView().findViewById(R.id.photosBtn).performClick(); // the album entry
        Intent picker = shadowOf(page).getNextStartedActivity();
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", new String[]{photo.getPath()}));
        Intent clipIntent = shadowOf(page).getNextStartedActivity();
        ImageClipActivity clip = Robolectric.buildActivity(ImageClipActivity.class, clipIntent).setup().get();
        clip.findViewById(R.id.btn_next_single_image_title_bar).performClick();
        shadowOf(page).receiveResult(clipIntent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());

        waitFor(() -> oss.objectCount() == 1 && !storedAvatar().isEmpty() && !UserStore.getUserIcon(context).isEmpty());
        assertEquals(1, oss.objectCount());
        assertTrue(storedAvatar().startsWith(oss.host()));
        assertEquals(storedAvatar(), UserStore.getUserIcon(context)); // the page took the new avatar
    }

    private String storedAvatar() {
        return ApiClient.getInstance().getApi().getMineData(ApiRequests.encodeSignedRequest(context, new JSONObject(), false))
                .blockingFirst().getData().getResult().mine.data.photo.avatar;
    }

    /** From another user's menu the report page opens on the server's report form; the form sent back with a reason is recorded there. */
    @Test
    public void reportFromAnotherUsersMenuIsRecorded() throws Exception {
        TaActivity page = Robolectric.buildActivity(TaActivity.class, new Intent(context, TaActivity.class).putExtra("user_id", "8")).setup().get();
        waitFor(() -> "user8".contentEquals(((TextView) page.findViewById(R.id.someone_nickname)).getText()));
        page.findViewById(R.id.more_icon).performClick();
        menuItem(page.getString(R.string.report_user));
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra(WebViewActivity.LOAD_URL_KEY);
        assertTrue(fetch(url).contains("name=\"reason\" value=\"spam\""));

        fetch(url + "&reason=spam"); // the form's fields: r and req as the page had them, and the reason
        JSONObject report = community.server.complaints().get(0);
        assertEquals("7 article_complain 8 spam", report.getString("user_id") + " " + report.getString("cmp_type") + " "
                + report.getString("cmp_content_id") + " " + report.getString("reason"));
    }

    private static String fetch(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Server errors reach another user's page: a follow refused (that user blocked me) shows the server's message and changes nothing; an expired token closes the page. */
    @Test
    public void serverErrorsReachTheUsersPage() throws Exception {
        logIn("8");
        ApiClient.getInstance().getApi().blockUser(ApiRequests.buildMultipartParams(context, new JSONObject().put("tuid", "7"))).blockingFirst();
        logIn("7");
        TaActivity page = Robolectric.buildActivity(TaActivity.class, new Intent(context, TaActivity.class).putExtra("user_id", "8")).setup().get();
        waitFor(() -> "user8".contentEquals(((TextView) page.findViewById(R.id.someone_nickname)).getText()));

        page.findViewById(R.id.fl_follow_bg).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(withText((ViewGroup) ShadowToast.getLatestToast().getView(), "对方已将你拉黑") != null);
        assertTrue(friends().isEmpty());

        UserStore.setToken(context, "stale"); // the server knows another token for user 7
        page.findViewById(R.id.fl_follow_bg).performClick();
        waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
    }

    /** The logged-in user follows that user, through the community API. */
    private void follow(String userId) throws Exception {
        ApiClient.getInstance().getApi().follow(ApiRequests.encodeSignedRequest(context, new JSONObject().put("friend_id", userId), false)).blockingFirst();
    }

    private java.util.List<com.velrivex.common.bean.news.FansBean> fans() {
        return ApiClient.getInstance().getApi().getFanList(ApiRequests.encodeSignedRequest(context, new JSONObject(), false))
                .blockingFirst().getData().getResult();
    }

    private java.util.List<com.velrivex.common.bean.mine.BlockListInfo.BlockUserInfo> blocked() {
        return ApiClient.getInstance().getApi().getBlockList(ApiRequests.encodeSignedRequest(context, new JSONObject(), false))
                .blockingFirst().getData().getResult().imshield;
    }

    private static int rows(Activity page) throws InterruptedException {
        return rows(page, R.id.load_more_recycler_view);
    }

    private static int rows(Activity page, int id) throws InterruptedException {
        waitFor(() -> page.findViewById(id) != null && ((RecyclerView) page.findViewById(id)).getAdapter() != null
                && ((RecyclerView) page.findViewById(id)).getAdapter().getItemCount() > 0);
        return ((RecyclerView) page.findViewById(id)).getAdapter().getItemCount();
    }

    /** Another user's comment, like and follow reach the comment, like and fans notice lists. */
    @Test
    public void noticesListWhatTheServerHolds() throws Exception {
        String art = ApiClient.getInstance().getApi().createArticle(ApiRequests.buildMultipartParams(context,
                new JSONObject().put("content", "my post").put("type", 1))).execute().body().getData().getResult().art_id;
        logIn("8");
        JSONObject onPost = new JSONObject().put("art_id", art);
        ApiClient.getInstance().getApi().likeArticle(ApiRequests.buildMultipartParams(context, onPost)).blockingFirst();
        ApiClient.getInstance().getApi().createComment(ApiRequests.buildMultipartParams(context, onPost.put("content", "nice"))).blockingFirst();
        follow("7");
        logIn("7");

        assertEquals(1, rows(Robolectric.buildActivity(CommentActivity.class).setup().get()));
        assertEquals(1, rows(Robolectric.buildActivity(LikeActivity.class).setup().get()));
        assertEquals(1, rows(Robolectric.buildActivity(FansActivity.class).setup().get()));
    }

    /** A fan followed back on their own page (opened from elsewhere) shows as mutual in the open fans list; the other fan stays as they were. */
    @Test
    public void followBackElsewhereMarksThatFansRow() throws Exception {
        for (String fan : new String[]{"8", "9"}) {
            logIn(fan);
            follow("7");
        }
        logIn("7");
        FansActivity list = Robolectric.buildActivity(FansActivity.class).setup().get();
        assertEquals(2, rows(list));
        java.lang.reflect.Field shown = FansActivity.class.getDeclaredField("fans");
        shown.setAccessible(true);
        java.util.List<com.velrivex.common.bean.news.FansBean> fans = (java.util.List<com.velrivex.common.bean.news.FansBean>) shown.get(list);
        String other = fans.get(1).getUser_id();

        TaActivity page = Robolectric.buildActivity(TaActivity.class, new Intent(context, TaActivity.class).putExtra("user_id", other)).setup().get();
        waitFor(() -> ("user" + other).contentEquals(((TextView) page.findViewById(R.id.someone_nickname)).getText()));
        page.findViewById(R.id.fl_follow_bg).performClick();
        waitFor(() -> "both".equals(fans.get(1).getFollow_state()));
        assertEquals("both", fans.get(1).getFollow_state());
        assertEquals("fans", fans.get(0).getFollow_state());
    }

    /** The comment notices come a page of ten at a time; scrolled to the end, the list loads the rest after the last one shown. */
    @Test
    public void commentNoticesLoadTheNextPageAtTheEnd() throws Exception {
        String art = ApiClient.getInstance().getApi().createArticle(ApiRequests.buildMultipartParams(context,
                new JSONObject().put("content", "my post").put("type", 1))).execute().body().getData().getResult().art_id;
        logIn("8");
        for (int i = 1; i <= 12; i++) {
            ApiClient.getInstance().getApi().createComment(ApiRequests.buildMultipartParams(context,
                    new JSONObject().put("art_id", art).put("content", "nice " + i))).blockingFirst();
        }
        logIn("7");
        Activity page = Robolectric.buildActivity(CommentActivity.class).setup().get();
        assertEquals(10, rows(page));

        RecyclerView list = page.findViewById(R.id.load_more_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() > 10);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /** The Meet tab shows its search button, which opens the search; typing in its box lists the users whose nickname matches. */
    @Test
    public void searchListsMatchingUsers() throws Exception {
        shadowOf((Application) context).setComponentNameAndServiceForBindService(new ComponentName(context, VideoCompService.class),
                Robolectric.setupService(VideoCompService.class).onBind(null));
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        View search = main.findViewById(R.id.meet_fragment_searchBtn);
        assertTrue(search.isShown());
        search.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, opened).setup().get();
        RecyclerView list = page.findViewById(R.id.all_info_list);
        ((EditText) page.findViewById(R.id.searchText)).setText("user8");
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        assertEquals(2, list.getAdapter().getItemCount()); // the header and user 8
    }

    /** Text typed while a search is still out is searched when the answer comes; the list shows what the box holds. */
    @Test
    public void searchFollowsTextTypedWhileASearchIsOut() throws Exception {
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.all_info_list);
        EditText box = page.findViewById(R.id.searchText);
        box.setText("user8");
        box.setText("user7"); // before the answer for user8
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertEquals(2, list.getAdapter().getItemCount()); // the header and one user
        assertEquals("user7", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.username)).getText().toString());
    }

    /** A topic's page shows how many posts carry it and lists them. */
    @Test
    public void topicPageListsItsPosts() throws Exception {
        ApiClient.getInstance().getApi().createArticle(ApiRequests.buildMultipartParams(context, new JSONObject()
                .put("content", "cat").put("type", 1).put("topic", new org.json.JSONArray().put("猫")))).execute();
        Intent in = new Intent(context, TopicActivity.class).putExtra("tag", "猫");
        TopicActivity page = Robolectric.buildActivity(TopicActivity.class, in).setup().get();
        TextView summary = page.findViewById(R.id.tvSummary);
        waitFor(() -> summary.getText().length() > 0);
        assertEquals("1 篇作品", summary.getText().toString());
        assertEquals(1, rows(page, R.id.opusRecyclerView));
    }

    /** Taps a row of a place list; returns the intent it started or the page's own result. */
    private static Intent pick(Activity page, int row) throws InterruptedException {
        RecyclerView list = find(page.getWindow().getDecorView(), RecyclerView.class);
        waitFor(() -> list.getAdapter().getItemCount() > row);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        return next != null ? next : shadowOf(page).getResultIntent();
    }

    /** The location picker goes country, province, city, area; the chosen area is stored on the server. */
    @Test
    public void locationCascadeStoresTheChosenArea() throws Exception {
        Activity country = Robolectric.buildActivity(EditCountryActivity.class).setup().get();
        Intent toProvince = pick(country, 0); // 中国
        Activity province = Robolectric.buildActivity(EditProvincesActivity.class, toProvince).setup().get();
        Intent toCity = pick(province, 0); // 广东
        Activity city = Robolectric.buildActivity(EditCityActivity.class, toCity).setup().get();
        Intent toArea = pick(city, 0); // 广州
        Activity area = Robolectric.buildActivity(EditAreaActivity.class, toArea).setup().get();
        Intent chosen = pick(area, 1); // 越秀区
        shadowOf(city).receiveResult(toArea, Activity.RESULT_OK, chosen);
        shadowOf(province).receiveResult(toCity, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        shadowOf(country).receiveResult(toProvince, Activity.RESULT_OK, shadowOf(province).getResultIntent());
        waitFor(country::isFinishing);
        assertEquals("440104", ApiClient.getInstance().getApi().getMineData(ApiRequests.encodeSignedRequest(context, new JSONObject(), false))
                .blockingFirst().getData().getResult().mine.data.userinfo.location_id);
    }

    /** An area picked under a city is named after that city: 广州 越秀区. */
    @Test
    public void areaPickedUnderACityCarriesTheCitysName() throws Exception {
        Intent toProvince = pick(Robolectric.buildActivity(EditCountryActivity.class).setup().get(), 0); // 中国
        Intent toCity = pick(Robolectric.buildActivity(EditProvincesActivity.class, toProvince).setup().get(), 0); // 广东
        Intent toArea = pick(Robolectric.buildActivity(EditCityActivity.class, toCity).setup().get(), 0); // 广州
        Intent chosen = pick(Robolectric.buildActivity(EditAreaActivity.class, toArea).setup().get(), 1); // 越秀区
        assertEquals("广州 越秀区", ((CityInfo) chosen.getSerializableExtra("CITYINFO")).location_name);
    }

    /** A campaign's page shows its title and how many posts joined it. */
    @Test
    public void campaignPageShowsItsDetail() throws Exception {
        community.server.addCampaign("55", "Summer", "sea photos");
        ApiClient.getInstance().getApi().createArticle(ApiRequests.buildMultipartParams(context, new JSONObject().put("content", "sea")
                .put("type", 1).put("activity_tag", new JSONObject().put("topic_id", "55").put("label", "Summer")))).execute();
        Intent in = new Intent(context, ExerciseActivity.class).putExtra("topic_id", "55");
        ExerciseActivity page = Robolectric.buildActivity(ExerciseActivity.class, in).setup().get();
        TextView title = page.findViewById(R.id.main_title);
        waitFor(() -> "Summer".contentEquals(title.getText()));
        assertEquals("Summer", title.getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.opus_num)).getText().toString());
    }

    /** A template card's link (its formation_uri) opens the template's page, which shows the template the server holds. */
    @Test
    public void templateLinkOpensItsDetail() throws Exception {
        community.server.addFormation("77", "Retro", "film look", "");
        shadowOf((Application) context).setComponentNameAndServiceForBindService(new ComponentName(context, VideoCompService.class),
                Robolectric.setupService(VideoCompService.class).onBind(null));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LinkRouter.getInstance().openUrl(host, "sns://open?type=inner_app&pid=1280337&mid=77");
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(FormationDetailActivity.class.getName(), opened.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(FormationDetailActivity.class, opened).setup().get();
        TextView title = page.findViewById(R.id.formation_detail_title);
        waitFor(() -> "Retro".contentEquals(title.getText()));
        assertEquals("Retro", title.getText().toString());
    }

    private java.util.List<com.velrivex.common.bean.mine.FollowListInfo> friends() {
        return ApiClient.getInstance().getApi().getFriendList(ApiRequests.encodeSignedRequest(context, new JSONObject(), false))
                .blockingFirst().getData().getResult();
    }
}
