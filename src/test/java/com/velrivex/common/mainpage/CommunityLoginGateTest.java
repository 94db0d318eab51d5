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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import account.UserStore;
import app.util2.PrefsUtils;
import com.velrivex.common.videocomp.VideoCompService;
import cn.garmevio.communitylib.R;
import cn.garmevio.community.activity.BeautyCommunityActivity;
import cn.garmevio.login.activity.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class CommunityLoginGateTest {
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
}
