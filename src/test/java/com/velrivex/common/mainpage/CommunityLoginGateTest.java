package com.velrivex.common.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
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

@RunWith(RobolectricTestRunner.class)
public class CommunityLoginGateTest {
    /** Logged out, the Friend tab is refused with the login prompt; logged in, it opens. */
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

        ShadowDialog.reset();
        PrefsUtils.putUserData(community, "user_id", "7");
        UserStore.setToken(community, "token7");
        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bar.getCheckedId());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
