package my.zaldeZo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.boot.BootPage;
import app.login.site.AccountSyncSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework2.PageStack;
import cn.garmevio.home.home4.HomeConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the MAIN/LAUNCHER activity shows the boot page, which goes on to the home page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	static Intent launcher()
	{
		Context app = ApplicationProvider.getApplicationContext();
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()).setClass(app, PocoCamera.class);
	}

	/** Starts the launcher with the intent and lets the boot page go on to the home (and what the home opens). */
	static Activity launch(Intent intent)
	{
		Activity act = Robolectric.buildActivity(PocoCamera.class, intent).setup().get();
		for(int i = 0; i < 30; i++)
		{
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		return act;
	}

	@Test
	public void theLauncherShowsTheBootPageAndThenTheHome()
	{
		Context app = ApplicationProvider.getApplicationContext();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
		assertEquals(PocoCamera.class.getName(), launcher.activityInfo.name);

		Activity act = Robolectric.buildActivity(PocoCamera.class, intent).setup().get();
		PageStack stack = (PageStack)act;
		assertTrue(stack.GetTopPage() instanceof BootPage);
		for(int i = 0; i < 100 && !(stack.GetTopPage() instanceof HomeConfig); i++)
		{
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		ModalPage top = stack.GetTopPage();
		assertTrue(String.valueOf(top), top instanceof HomeConfig);
	}

	@Test
	public void theLauncherStartedWithALinkOpensItsPageInTheApp()
	{
		Activity act = launch(launcher().setAction(Intent.ACTION_VIEW).setData(Uri.parse("zaldeZo://open=23")));
		ArrayList<BaseSite> sites = ((PageStack)act).GetCurrentSiteList();
		assertTrue(String.valueOf(sites), sites.get(sites.size() - 1) instanceof AccountSyncSite);   // the cloud album, signed out
		for(Intent started; (started = shadowOf(act).getNextStartedActivity()) != null; )
		{
			assertFalse(started.toUri(0), Intent.ACTION_VIEW.equals(started.getAction()));
		}
	}
}
