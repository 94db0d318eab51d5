package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest {
    /** Links are opened from a page, so from an activity. */
    private final Activity app = Robolectric.buildActivity(Activity.class).setup().get();

    /** A sister app's scheme opens the installed app with the link, else its market page. */
    @Test
    public void sisterSchemeOpensAppOrMarket() {
        assertTrue(AppLauncher.launchScheme(app, "jane://open?x=1"));
        assertEquals("market://details?id=cn.garmevio.jane",
                Shadows.shadowOf(app).getNextStartedActivity().getDataString());

        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName("cn.garmevio.jane", "cn.garmevio.jane.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        assertTrue(AppLauncher.launchScheme(app, "jane://open?x=1"));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        assertEquals("jane://open?x=1", started.getDataString());
    }

    /** The app's own scheme is left to the caller; any other link goes to the browser. */
    @Test
    public void ownSchemeDeclinedOthersBrowsed() throws Exception {
        assertFalse(AppLauncher.launchScheme(app, "sns://open?type=inner_web"));
        assertTrue(AppLauncher.launchScheme(app, "http://page.example/a"));
        Intent i = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://page.example/a", i.getDataString());
    }
}
