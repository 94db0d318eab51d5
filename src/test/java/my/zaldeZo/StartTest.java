package my.zaldeZo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.boot.BootPage;
import app.login.site.AccountSyncSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework2.PageStack;
import cn.garmevio.home.home4.HomeConfig;
import cn.garmevio.home.home4.WebDialog;
import cn.garmevio.webview.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

	/** The first launch's agreement showing on the activity, or null. */
	static WebDialog agreement()
	{
		for(Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if(dialog instanceof WebDialog && dialog.isShowing())
			{
				return (WebDialog)dialog;
			}
		}
		return null;
	}

	/** The text under v that holds links, or null. */
	static TextView withLinks(View v)
	{
		if(v instanceof TextView && ((TextView)v).getText() instanceof Spanned)
		{
			return (TextView)v;
		}
		for(int i = 0; v instanceof ViewGroup && i < ((ViewGroup)v).getChildCount(); i++)
		{
			TextView found = withLinks(((ViewGroup)v).getChildAt(i));
			if(found != null)
			{
				return found;
			}
		}
		return null;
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

	@Test
	public void theFirstLaunchAsksForTheAgreementWhoseAnswerIsKept()
	{
		Activity act = launch(launcher());
		WebDialog asked = agreement();
		assertNotNull(asked);
		assertEquals(asked, ShadowDialog.getLatestDialog());   // the home's other prompts wait

		TextView text = withLinks(asked.getWindow().getDecorView());
		ClickableSpan[] links = ((Spanned)text.getText()).getSpans(0, text.length(), ClickableSpan.class);
		links[1].onClick(text);   // the privacy policy
		Intent web = shadowOf(act).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("policy"));

		Views.tap(Views.withText(asked.getWindow().getDecorView(), "Agree"));
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);   // its press
		assertFalse(asked.isShowing());
		Dialog next = ShadowDialog.getLatestDialog();   // the home goes on to its prompts
		assertTrue(String.valueOf(next), next != asked && next.isShowing());

		act.finish();
		launch(launcher());
		assertNull(agreement());
	}

	@Test
	public void disagreeingClosesTheAppAndKeepsNothing()
	{
		Activity act = launch(launcher());
		Views.tap(Views.withText(agreement().getWindow().getDecorView(), "Disagree"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(act.isFinishing());

		launch(launcher());
		assertNotNull(agreement());
	}
}
