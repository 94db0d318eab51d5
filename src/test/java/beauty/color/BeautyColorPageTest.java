package beauty.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.config.PropertyStorage;
import app.site.CameraSite;
import com.elnenor.zaldeZo.R;
import editor.EditSites;
import makeup.BeautyFilters;
import ui.settings.AccountManager;
import ui.settings.UserInfo2;

/**
 * The beauty module: the page works on a 3/5 preview while the sliders move; confirm renders the
 * chosen effect on the whole photo and hands it back.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyColorPageTest
{
	static ImageView okButton(View v)
	{
		if(v instanceof ImageView && ((ImageView)v).getDrawable() != null)
		{
			try
			{
				if(shadowOf(((ImageView)v).getDrawable()).getCreatedFromResId() == R.drawable.beautify_ok) return (ImageView)v;
			}
			catch(RuntimeException e)
			{
				// a drawable made in code
			}
		}
		for(int i = 0; v instanceof ViewGroup && i < ((ViewGroup)v).getChildCount(); i++)
		{
			ImageView found = okButton(((ViewGroup)v).getChildAt(i));
			if(found != null) return found;
		}
		return null;
	}

	/** The page's worker thread renders; its replies run on the main looper. */
	static void run(int ms) throws InterruptedException
	{
		for(int t = 0; t < ms; t += 250)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
	}

	/** Confirm asks the account (AccountManager's static) with this test's application: let it go. */
	@After
	public void dropAccount() throws Exception
	{
		Field instance = AccountManager.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Opens the module on a 300x400 photo and confirms it. */
	static EditSites.Host confirm() throws Exception
	{
		EditSites.Host host = EditSites.host();
		EditSites.open(host, CameraSite.class, Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
		BeautyColorPage page = (BeautyColorPage)host.GetTopPage();
		run(3000);

		ImageView ok = okButton(page);
		long t = SystemClock.uptimeMillis();
		ok.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
		ok.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 2, 0));
		run(1500);
		assertTrue(host.GetTopPage() != page);
		return host;
	}

	@Test
	public void confirmHandsBackTheWholePhotoRendered() throws Exception
	{
		confirm();
		Bitmap result = (Bitmap)EditSites.result.get("img");
		assertEquals(300, result.getWidth());
		assertEquals(400, result.getHeight());
	}

	/** The confirmed effect is kept for the next visit only for a signed-in user: a user id and an unexpired token. */
	@Test
	public void theConfirmedEffectIsKeptOnlyWhenSignedIn() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		UserInfo2 user = AccountManager.getUserInfo(context);
		user.clear();
		confirm();
		assertNull(PropertyStorage.getString(context, "bty_color_id"));

		user.setUserId("1001");
		user.setAccessToken("token-1001");
		user.setExpireTime(Long.toString(System.currentTimeMillis() / 1000 - 60));   // expired
		confirm();
		assertNull(PropertyStorage.getString(context, "bty_color_id"));

		user.setExpireTime(Long.toString(System.currentTimeMillis() / 1000 + 3600));
		confirm();
		assertNotNull(PropertyStorage.getString(context, "bty_color_id"));
		user.clear();
	}

	/** The skin pass (native, a no-op stand-in here) marks its pixel, so its result shows. */
	@Implements(BeautyFilters.class)
	public static class MarkingSkinPass
	{
		@Implementation
		public static Bitmap cameraSkinBeauty(Bitmap image, byte[] mask, int level)
		{
			image.setPixel(0, 0, 0xff00ff00);
			return image;
		}
	}

	/** "Clear" (9220) chosen twice renders the same photo both times, the skin pass included. */
	@Test
	@Config(instrumentedPackages = "makeup", shadows = MarkingSkinPass.class)
	public void clearRendersTheSkinPassEveryTime()
	{
		final List<Bitmap> results = new ArrayList<>();
		Handler replies = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				results.add(((ImageFilterHandler.FilterTask)msg.obj).resultBitmap);
			}
		};
		ImageFilterHandler worker = new ImageFilterHandler(Looper.getMainLooper(), RuntimeEnvironment.getApplication(), replies);
		for(int i = 0; i < 2; i++)
		{
			ImageFilterHandler.FilterTask task = new ImageFilterHandler.FilterTask();
			task.sourceBitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
			task.filterType = 9220;
			task.level = 100;
			worker.obtainMessage(2, task).sendToTarget();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, results.size());
		assertEquals(0xff00ff00, results.get(0).getPixel(0, 0));
		assertEquals(0xff00ff00, results.get(1).getPixel(0, 0));
	}
}
