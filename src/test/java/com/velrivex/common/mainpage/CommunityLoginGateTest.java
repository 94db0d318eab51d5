package com.velrivex.common.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static my.zaldeZo.Views.withText;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import account.UserStore;
import app.api2.ApiClient;
import app.api2.ApiRequests;
import com.velrivex.common.CommunityTestServer;
import app.util2.PrefsUtils;
import com.velrivex.common.videocomp.VideoCompService;
import cn.garmevio.communitylib.R;
import cn.garmevio.community.activity.BeautyCommunityActivity;
import cn.garmevio.login.activity.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class CommunityLoginGateTest {
    @Rule
    public final CommunityTestServer server = new CommunityTestServer();

    @Before
    public void logOut() {
        UserStore.clearUserData(server.context);
    }

    /** Logged out, the Friend tab is refused with the login prompt, whose login opens the login page; logged in, the tab opens. */
    @Test
    public void friendTabAsksForLoginUntilLoggedIn() {
        // the upload manager binds the compression service, as the device would hand it over
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoCompService.class),
                Robolectric.setupService(VideoCompService.class).onBind(null));
        CommunityMainActivity community = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        HomePageNavigationBar bar = community.findViewById(R.id.main_fragment_bottomBar);

        ((ViewGroup) bar).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, bar.getCheckedId());
        assertNotNull(ShadowDialog.getLatestDialog());
        // its login button goes through the host screen to the login page
        View login = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "登录");
        while (!login.hasOnClickListeners()) login = (View) login.getParent();
        login.performClick();
        Intent action = shadowOf(community).getNextStartedActivity();
        ResolveInfo host = community.getPackageManager().resolveActivity(action, 0);
        assertEquals(BeautyCommunityActivity.class.getName(), host.activityInfo.name);
        BeautyCommunityActivity hostScreen = Robolectric.buildActivity(BeautyCommunityActivity.class, action.setClassName(community, host.activityInfo.name)).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(hostScreen).getNextStartedActivity().getComponent().getClassName());

        ShadowDialog.reset();
        PrefsUtils.putUserData(community, "user_id", "7");
        UserStore.setToken(community, "token7");
        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bar.getCheckedId());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Logged out, a like on a feed card and the publish button each bring the login prompt instead: nothing is liked, no publish popup opens. */
    @Test
    public void likeAndPublishAskForLogin() throws Exception {
        server.logIn("8");
        String art = ApiClient.getInstance().getApi().createArticle(ApiRequests.buildMultipartParams(server.context,
                new JSONObject().put("content", "post of 8").put("type", 1))).execute().body().getData().getResult().art_id;
        UserStore.clearUserData(server.context);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoCompService.class),
                Robolectric.setupService(VideoCompService.class).onBind(null));
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.meetlistview);
        CommunityTestServer.waitFor(() -> feed.getAdapter().getItemCount() == 2);
        feed.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 720, 2000);

        feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivZan).performClick();
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "登录"));
        assertEquals("0", ApiClient.getInstance().getApi().getArticleDetailPage(ApiRequests.buildMultipartParams(main,
                new JSONObject().put("art_id", art))).blockingFirst().getData().getResult().article.stats.like_count);

        ShadowDialog.reset();
        main.findViewById(R.id.main_fragment_publish_btn_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "登录"));
        assertNull(shadowOf(app).getLatestPopupWindow());
    }
}
