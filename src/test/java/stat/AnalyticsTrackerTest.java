package stat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {
    /** A page id opens its screen with the caller's map as extras, for a result when asked. */
    @Test
    public void pageIdOpensItsScreenWithTheMapAsExtras() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", "42");
        map.put("PAGE_IN", 100);
        map.put("image_list", new String[]{"a.jpg", "b.jpg"});
        AnalyticsTracker.onContextEventForResult(activity, "1280140", map, 101);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        Intent intent = started.intent;
        assertEquals("com.velrivex.common.minepage.FollowListActivity", intent.getComponent().getClassName());
        assertEquals("42", intent.getStringExtra("user_id"));
        assertEquals(100, intent.getIntExtra("PAGE_IN", 0));
        assertArrayEquals(new String[]{"a.jpg", "b.jpg"}, intent.getStringArrayExtra("image_list"));

        AnalyticsTracker.openPage(activity, "1280175", map);
        assertEquals("com.velrivex.common.minepage.TaActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** An id the table lacks opens nothing. */
    @Test
    public void unknownPageIdOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(AnalyticsTracker.open(activity, "999", null, -1, 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
