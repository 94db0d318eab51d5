package app.util3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import cn.garmevio.framework2.PageStack;
import cn.garmevio.home.home4.HomeConfig;
import cn.garmevio.push.activity.PushNewActivity;
import my.zaldeZo.PocoCamera;

@RunWith(RobolectricTestRunner.class)
public class FileUtils2Test {
    /**
     * A push link that is none of the app's own forms reopens the launcher with it; once the
     * home is up, FileUtils2.handleUrl hands it to the app that takes it, in a new task.
     */
    @Test
    public void pushLinkIsOpenedFromTheHome() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        String link = "market://details?id=cn.garmevio.jane";
        ActivityController<PushNewActivity> push = Robolectric.buildActivity(PushNewActivity.class,
                new Intent(app, PushNewActivity.class).putExtra("uri", link)).setup();
        Intent launch = shadowOf(push.get()).getNextStartedActivity();
        assertEquals(PocoCamera.class.getName(), launch.getComponent().getClassName());
        assertTrue(push.get().isFinishing());
        push.destroy();

        PocoCamera home = Robolectric.buildActivity(PocoCamera.class, launch).setup().get();
        for (int i = 0; i < 30 && !(((PageStack) home).GetTopPage() instanceof HomeConfig); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(((PageStack) home).GetTopPage() instanceof HomeConfig);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** A link nothing takes, or no link, reports false and opens nothing. */
    @Test
    public void linkNothingTakesIsRefused() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).checkActivities(true);
        assertFalse(FileUtils2.handleUrl(app, "nosuchapp://open", false, false));
        assertFalse(FileUtils2.handleUrl(app, "", false, false));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
