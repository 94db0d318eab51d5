package cn.garmevio.camera3.beauty.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.beauty.callback.ViewCallback;
import cn.garmevio.camera3.beauty.viewpagerIndicator.TabPageIndicator;
import shape.TabHolder;

/** The beauty panel's tabs: a tapped tab switches the page, which shows its tab's items and reports a pick. */
@RunWith(RobolectricTestRunner.class)
public class BeautyFramePagerAdapterTest {

    @Test
    public void tappingTabShowsItsPageAndItsItemsReportClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> asked = new ArrayList<>();
        final int[] clicked = {-1};
        ViewCallback callback = new ViewCallback() {
            @Override
            public Object queryValue(int x, String y, boolean b) {
                asked.add(y);
                return new ArrayList<>(Arrays.asList("a", "b", "c"));
            }

            @Override
            public void onItemClicked(View v, int id, boolean selected) {
                clicked[0] = id;
            }

            @Override public void onPositionChanged(int itemPos, int widthSize) { }
            @Override public void onSeekChanged(boolean seekEnd, int value) { }
            @Override public void onPanelClosed() { }
            @Override public void setLocked(boolean v) { }
        };
        TabHolder holder = new TabHolder.TabBuilder().addFlag(1).addFlag(2).addFlag(4).build(activity);
        BeautyFramePagerAdapter adapter = new BeautyFramePagerAdapter(activity, callback);
        adapter.setConfig(holder);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(adapter);
        TabPageIndicator indicator = new TabPageIndicator(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(indicator, new LinearLayout.LayoutParams(720, 100));
        root.addView(pager, new LinearLayout.LayoutParams(720, 600));
        activity.setContentView(root);
        indicator.setViewPager(pager);
        ShadowLooper.idleMainLooper();

        ((LinearLayout) indicator.getChildAt(0)).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(2, pager.getCurrentItem());
        assertTrue(((LinearLayout) indicator.getChildAt(0)).getChildAt(2).isSelected());
        BeautyFrameView page = pager.findViewWithTag(FilterPageView.TAG);
        assertTrue(asked.contains(FilterPageView.TAG));
        LinearLayout row = (LinearLayout) ((android.view.ViewGroup) page.getChildAt(0)).getChildAt(0);
        assertEquals(3, row.getChildCount());
        row.getChildAt(1).performClick();
        assertEquals(1, clicked[0]);
        assertTrue(row.getChildAt(1).isSelected());
    }
}
