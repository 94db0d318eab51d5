package app.util3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtils2Test {
    /** An ad or push link opens with the app that takes it: a web link as a VIEW intent, in a new task when asked. */
    @Test
    public void handleUrlOpensTheLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(FileUtils2.handleUrl(activity, "https://www.example/event?id=3", true, false));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.example/event?id=3", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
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
