package cn.garmevio.framework2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

/**
 * The page stack's rules, driven as sites drive it: through PageNavigator on a framework activity.
 */
@RunWith(RobolectricTestRunner.class)
public class Framework2Test
{
	public static class Host extends BaseFwActivity<BaseActivitySite>
	{
	}

	static final ArrayList<String> log = new ArrayList<>();

	public static class Page extends ModalPage
	{
		final BaseSite site;

		public Page(Context context, BaseSite site)
		{
			super(context, site);
			this.site = site;
		}

		@Override
		public void onPageData(HashMap<String, Object> params)
		{
			log.add(site.getSiteId() + " data " + params);
		}

		@Override
		public void onBackPressed()
		{
			PageNavigator.back(getContext(), null, 0);
		}

		@Override
		public void onPause()
		{
			log.add(site.getSiteId() + " closed");
		}

		@Override
		public void onPageHidden(int id, HashMap<String, Object> params)
		{
			log.add(site.getSiteId() + " result of " + id + " " + params);
		}
	}

	public static class A extends BaseSite
	{
		public A()
		{
			super(1);
		}

		@Override
		public ModalPage createPage(Context context)
		{
			return new Page(context, this);
		}
	}

	public static class B extends A
	{
		public B()
		{
			siteId = 2;
		}
	}

	public static class C extends A
	{
		public C()
		{
			siteId = 3;
		}
	}

	Host host;

	@Before
	public void setUp()
	{
		log.clear();
		host = Robolectric.buildActivity(Host.class).setup().get();
		PageNavigator.openPage(host, true, A.class, map("k", "a"), 0);
	}

	static HashMap<String, Object> map(String k, Object v)
	{
		HashMap<String, Object> m = new HashMap<>();
		m.put(k, v);
		return m;
	}

	int siteId()
	{
		return ((Page)host.GetTopPage()).site.getSiteId();
	}

	@Test
	public void openThenBackRemakesThePageBelowWithItsParamsAndTheResult()
	{
		PageNavigator.open(host, B.class, null, 0);
		assertEquals(2, siteId());
		assertEquals(2, host.GetCurrentSiteList().size());

		// the back key reaches the top page, which goes back
		host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, siteId());
		assertEquals(1, host.GetCurrentSiteList().size());
		assertTrue(log.toString(), log.containsAll(java.util.Arrays.asList("2 closed", "1 data {k=a}", "1 result of 2 null")));
	}

	@Test
	public void backToClosesEverySiteAboveTheTarget()
	{
		PageNavigator.open(host, B.class, null, 0);
		PageNavigator.open(host, C.class, null, 0);
		PageNavigator.backTo(host, A.class, map("r", 1), 0);
		assertEquals(1, siteId());
		assertEquals(1, host.GetCurrentSiteList().size());
		assertTrue(log.contains("1 result of 3 {r=1}"));
		assertEquals(1, host.GetLayerList().length);
	}

	@Test
	public void popupKeepsThePageBelowAndHandsItTheResult()
	{
		ModalPage below = host.GetTopPage();
		PageNavigator.popupSite(host, B.class, null, 0);
		assertEquals(1, host.GetCurrentIndex());
		assertEquals(2, siteId());
		assertNotSame(below, host.GetTopPage());

		PageNavigator.backSiteForResult(host, map("picked", 7), 1, 0);
		assertEquals(0, host.GetCurrentIndex());
		assertSame(below, host.GetTopPage());
		assertTrue(log.contains("1 result of 2 {picked=7}"));
		assertTrue(!log.contains("1 closed"));
	}

	@Test
	public void backToAcrossAPopupHandsTheTargetTheResult()
	{
		PageNavigator.popupSite(host, B.class, null, 0);
		PageNavigator.backTo(host, A.class, map("r", 1), 0);
		assertEquals(0, host.GetCurrentIndex());
		assertEquals(1, siteId());
		assertTrue(log.toString(), log.contains("1 result of 2 {r=1}"));
	}

	@Test
	public void backAtTheRootFinishesTheActivity()
	{
		PageNavigator.back(host, null, 0);
		assertTrue(host.isFinishing());
		assertEquals(1, siteId());
	}
}
