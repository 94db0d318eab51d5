package cn.garmevio.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import cn.garmevio.framework.PageNavigator;
import pages.ContentPage;
import ui.settings.AccountManager;
import editor.EditSites;

/** The watermark job: a watermark picked in the grid is kept for the account on save; back drops the pick. */
@RunWith(RobolectricTestRunner.class)
public class WatermarkPageTest
{
	static void tap(View v)
	{
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** Opens the watermark site as the settings do and picks the grid's third cell; returns its id. */
	static int openAndPick(EditSites.Host host)
	{
		PageNavigator.openPage(host, ContentPage.class, null, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		View page = host.GetTopPage();
		assertTrue(page instanceof WatermarkPage);
		RecyclerView grid = (RecyclerView)((ViewGroup)page).getChildAt(1);
		grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 720, 1280);
		// the "none" cell has its own layout; the others alternate between the two columns
		WatermarkAdapter adapter = (WatermarkAdapter)grid.getAdapter();
		assertEquals("0 2 1", adapter.getItemViewType(0) + " " + adapter.getItemViewType(1) + " " + adapter.getItemViewType(2));
		tap(grid.getChildAt(2));
		return ((WatermarkAdapter)grid.getAdapter()).getSelectedId();
	}

	/** The account is held in a static across tests; each test's application starts with none. */
	@Before
	public void freshAccount() throws Exception
	{
		Field instance = AccountManager.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void aPickedWatermarkIsKeptOnSaveOnly()
	{
		EditSites.Host host = EditSites.host();

		openAndPick(host);
		host.GetTopPage().onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertNull(host.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("watermarkId", null));

		int id = openAndPick(host);
		View page = host.GetTopPage();
		tap(((ViewGroup)((ViewGroup)page).getChildAt(0)).getChildAt(2));
		assertEquals(7, id);
		assertEquals(String.valueOf(id), host.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("watermarkId", null));
		assertTrue(host.GetTopPage() != page);
	}
}
