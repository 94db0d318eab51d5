package cn.garmevio.utils.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Pulling the list down from its top past the header starts one refresh until it completes. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

    private int refreshes;

    /** A finger drag down the list in 20 px steps, then the header's animations run. */
    private static void pull(PullToRefreshListView1 list, int distance) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= distance; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, 10 + y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + distance + 20, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A 400 px list of 30 rows on screen, counting its refreshes. */
    private PullToRefreshListView1 showList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView1 list = new PullToRefreshListView1(activity, 20, 20);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        list.setOnRefreshListener(new PullToRefreshListView1.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 400));
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void pullPastTheHeaderRefreshesOnceUntilComplete() {
        PullToRefreshListView1 list = showList();

        pull(list, 40);
        assertEquals("a short pull only shows part of the header", 0, refreshes);
        assertFalse(list.isRefreshing());

        pull(list, 1000);
        assertEquals(1, refreshes);
        assertTrue(list.isRefreshing());
        pull(list, 1000);
        assertEquals("no second refresh while one runs", 1, refreshes);

        list.refreshComplete();
        assertFalse(list.isRefreshing());
        pull(list, 1000);
        assertEquals(2, refreshes);
    }

    @Test
    public void aPullThatScrollsAwayFromTheTopEndsItsGesture() {
        PullToRefreshListView1 list = showList();

        // a small pull at the top, then the finger goes up and scrolls the rows, and lifts there
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int y = 220; y <= 240; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        for (int y = 220; y >= 0; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 520, MotionEvent.ACTION_UP, 100, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue("the rows scrolled", list.getFirstVisiblePosition() > 0);

        // back at the top, a new short pull lower down the list starts from its own touch point
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int y = 320; y <= 380; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 380, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("a short pull only shows part of the header", 0, refreshes);
    }
}
