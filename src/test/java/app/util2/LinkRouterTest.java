package app.util2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.velrivex.common.CommunityImpl.CommunityCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LinkRouterTest {
    private Intent route(String url) {
        Application app = ApplicationProvider.getApplicationContext();
        LinkRouter.getInstance().openUrl(app, url);
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    /** The community center started with an inner_app link opens the link's page (pid) with its parameters. */
    @Test
    public void communityLinkOpensItsPage() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent start = new Intent(app, CommunityCenterActivity.class)
                .putExtra("OPEN_COMMUNITY_URI", "sns://open?type=inner_app&pid=1280140&user_id=5");
        ActivityController<CommunityCenterActivity> center = Robolectric.buildActivity(CommunityCenterActivity.class, start).setup();
        Intent i = Shadows.shadowOf(center.get()).getNextStartedActivity();
        center.destroy();   // off the community's activity stack for the tests after this one
        assertEquals("com.velrivex.common.minepage.FollowListActivity", i.getComponent().getClassName());
        assertEquals("5", i.getStringExtra("user_id"));
    }

    /** An outside_web sns link opens its request address in the browser. */
    @Test
    public void outsideWebOpensRequestInBrowser() {
        Intent i = route("sns://open?type=outside_web&request=http%3A%2F%2Fnews.example%2Fa");
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://news.example/a", i.getDataString());
    }

    /** outside_app opens the app's own scheme (ourl) before its download address. */
    @Test
    public void outsideAppPrefersAppScheme() {
        Intent i = route("sns://open?type=outside_app&pkgname=p&ourl=sister%3A%2F%2Fhome&durl=http%3A%2F%2Fdl.example%2Fx.apk");
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("sister://home", i.getDataString());
    }
}
