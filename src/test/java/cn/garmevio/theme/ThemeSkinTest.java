package cn.garmevio.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConfig2;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.BaseActivitySite;
import com.elnenor.zaldeZo.R;
import site.ThemeSite;

/** The theme skin page (site 125): a tapped colour becomes the app's theme when the page is left. */
@RunWith(RobolectricTestRunner.class)
public class ThemeSkinTest {
    public static class Host extends BaseFwActivity<BaseActivitySite> {
    }

    @Test
    public void tappedSkinIsAppliedOnBack() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        AppConfig2.setThemeIndex(host, 0);
        PageNavigator.openPage(host, true, ThemeSite.class, null, 0);
        ThemeSkinPage page = (ThemeSkinPage) host.GetTopPage();
        RecyclerView grid = my.zaldeZo.Views.find(page, RecyclerView.class);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);

        View ocean = grid.getChildAt(1).findViewById(R.id.theme_color_parent);
        long t = SystemClock.uptimeMillis();
        ocean.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ocean.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        page.onBackPressed();

        assertEquals(1, AppConfig2.themeIndex);
        assertEquals(Color.parseColor("#FF3A8DFF"), AppConfig2.themeColor);
        assertTrue(host.isFinishing());
    }
}
