package my.zaldeZo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.boot.BootPage;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework2.PageStack;
import cn.garmevio.home.home4.HomeConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: the MAIN/LAUNCHER activity shows the boot page, which goes on to the home page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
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
}
