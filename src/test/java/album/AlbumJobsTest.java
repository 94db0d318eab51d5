package album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.elnenor.mediastore.DeviceMedia;
import com.elnenor.zaldeZo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import album.picker.AlbumPickerView;
import app.config.AppConfig2;
import app.video.VideoClipPage;
import cn.garmevio.framework2.PageStack;
import cn.garmevio.home.home4.HomeConfig;
import cn.garmevio.media.activity.MediaActivity;
import cn.garmevio.share.site.SharePageSite;
import editor.EditedPaths;
import my.zaldeZo.PocoCamera;

/** The album jobs as the program runs them: the home's album into the editor, and MediaActivity for a result. */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest
{
	private final Context app = ApplicationProvider.getApplicationContext();

	/** The album loader is one for the process: a test before this one may have loaded another device's albums. */
	@org.junit.Before
	public void freshAlbums() throws Exception
	{
		java.lang.reflect.Field instance = app.album2.AlbumLoader.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private static void run(int ms)
	{
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private static View find(View v, String textOrClass)
	{
		if(v.getClass().getName().equals(textOrClass) || v instanceof TextView && textOrClass.contentEquals(((TextView)v).getText()))
		{
			return v;
		}
		for(int i = 0; v instanceof ViewGroup && i < ((ViewGroup)v).getChildCount(); i++)
		{
			View found = find(((ViewGroup)v).getChildAt(i), textOrClass);
			if(found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** The view showing the text or of the class, once the pages (and their loading threads) have shown it. */
	private static View await(PageStack stack, String textOrClass) throws InterruptedException
	{
		View found = null;
		for(int i = 0; i < 200 && (found = find((View)stack.GetTopPage(), textOrClass)) == null; i++)
		{
			run(50);
			Thread.sleep(10);
		}
		return found;
	}

	/** A finger's tap on the view (or the nearest parent that takes it), then the pages run on. */
	private static void tap(View v)
	{
		long now = SystemClock.uptimeMillis();
		while(!v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)))
		{
			v = (View)v.getParent();
		}
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		run(1000);
	}

	private static void video(String path, int width, int height, int durationMs)
	{
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
	}

	/** Home → album: the device's folders are listed, one photo may be picked, and it goes on to the editor and its share page. */
	@Test
	public void homeAlbumPicksAPhotoForTheEditor() throws Exception
	{
		DeviceMedia.image(app, "Camera", "c1", 40, 30, 100);
		DeviceMedia.image(app, "Camera", "c2", 40, 30, 200);
		PageStack stack = (PageStack)Robolectric.buildActivity(PocoCamera.class).setup().get();
		for(int i = 0; i < 100 && !(stack.GetTopPage() instanceof HomeConfig); i++)
		{
			run(100);
		}
		find(stack.GetTopPage(), app.getString(R.string.home_entry_beautify)).performClick();
		run(2000);
		assertTrue(stack.GetTopPage() instanceof AlbumPage);

		tap(await(stack, "Camera"));
		View grid = find(stack.GetTopPage(), "cn.garmevio.album.frame.AlbumFrame$1");
		assertEquals(2, ((ViewGroup)grid).getChildCount());
		tap(((ViewGroup)grid).getChildAt(0));
		tap(((ViewGroup)grid).getChildAt(1));
		assertEquals(app.getString(R.string.over_max_photo_tip, 1), ShadowToast.getTextOfLatestToast());

		tap(find(stack.GetTopPage(), app.getString(R.string.upload)));
		assertTrue(String.valueOf(stack.GetTopPage()), stack.GetTopPage() instanceof EditedPaths);
		stack.GetTopPage().findViewById(R.id.beautify4page_save).performClick();
		run(2000);
		assertTrue(stack.GetTopPage() instanceof SharePageSite.SharePage);
	}

	public static class Host extends cn.garmevio.framework.BaseFwActivity<cn.garmevio.framework2.BaseActivitySite>
	{
	}

	/** The cloud album's selector (up to 20 photos, the free volume given): photos taking more than the free volume are refused. */
	@Test
	public void photosOverTheFreeVolumeAreRefused() throws Exception
	{
		String c1 = DeviceMedia.image(app, "Camera", "c1", 40, 30, 100);
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		java.util.HashMap<String, Object> params = new java.util.HashMap<>();
		params.put("max", 20);
		params.put("album_name", "Trip");
		params.put("free_volume", new File(c1).length() - 1);
		cn.garmevio.framework.PageNavigator.popup(host, app.pagesite.PassThroughRoute.class, params, 0);
		run(2000);
		tap(await(host, "Camera"));
		tap(((ViewGroup)find(host.GetTopPage(), "cn.garmevio.album.frame.AlbumFrame$1")).getChildAt(0));
		tap(find(host.GetTopPage(), app.getString(R.string.upload)));
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(find(dialog.getWindow().getDecorView(), app.getString(R.string.cloud_album_has_not_memory)) != null);
		assertTrue(host.GetTopPage() instanceof AlbumPage);
	}

	/** MediaActivity started for a photo returns the picked path and its type. */
	@Test
	public void mediaActivityReturnsThePickedPhoto() throws Exception
	{
		DeviceMedia.image(app, "Camera", "c1", 40, 30, 100);
		String newest = DeviceMedia.image(app, "Screenshots", "s1", 40, 30, 300);
		Intent intent = new Intent(app, MediaActivity.class).putExtra("mediaType", 1).putExtra("reqCode", 7);
		Activity act = Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
		run(2000);
		PageStack stack = (PageStack)act;
		assertTrue(stack.GetTopPage() instanceof AlbumPickerView);
		await(stack, "ui.album.PhotoCellView").performClick();
		run(1000);
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertArrayEquals(new String[]{newest}, shadowOf(act).getResultIntent().getStringArrayExtra("paths"));
		assertEquals(1, shadowOf(act).getResultIntent().getIntExtra("mediaType", 0));
	}

	/** A 4K video is refused; one longer than videoDuration is clipped on the clip page and the clip comes back. */
	@Test
	public void longVideoIsClippedAnd4kRefused() throws Exception
	{
		String longVideo = DeviceMedia.video(app, "Movies", "long", 640, 480, 100, 10000);
		video(longVideo, 640, 480, 10000);
		video(DeviceMedia.video(app, "Movies", "uhd", 3840, 2160, 200, 3000), 3840, 2160, 3000);
		Intent intent = new Intent(app, MediaActivity.class).putExtra("mediaType", 2).putExtra("videoDuration", 5000L);
		Activity act = Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
		run(2000);
		PageStack stack = (PageStack)act;
		ViewGroup grid = (ViewGroup)await(stack, "ui.album.PhotoCellView").getParent();
		grid.getChildAt(0).performClick();
		assertEquals("不支持处理4K视频，请重新选择", ShadowToast.getTextOfLatestToast());
		assertTrue(stack.GetTopPage() instanceof AlbumPickerView);

		grid.getChildAt(1).performClick();
		run(2000);
		assertTrue(stack.GetTopPage() instanceof VideoClipPage);
		// Next can be read: its background is drawn, and its word stands out on it
		TextView next = (TextView)find(stack.GetTopPage(), app.getString(R.string.next_step));
		int fill = ((ShapeDrawable)next.getBackground()).getPaint().getColor();
		assertEquals(255, Color.alpha(fill));
		assertTrue(Math.abs(Color.luminance(fill) - Color.luminance(next.getCurrentTextColor())) > 0.3f);
		tap(next);
		// the clip is written on a worker thread; its first frame is what the retriever gives
		File folder = new File(AppConfig2.getStorageDir(app), ".temp/video");
		for(int i = 0; i < 100 && (folder.list() == null || folder.list().length == 0); i++)
		{
			Thread.sleep(20);
		}
		String clip = folder.listFiles()[0].getPath();
		ShadowMediaMetadataRetriever.addFrame(clip, 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		for(int i = 0; i < 100 && shadowOf(act).getResultCode() != Activity.RESULT_OK; i++)
		{
			Thread.sleep(50); // the clip is finished on a worker thread, then handed back on the main one
			run(50);
		}
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertArrayEquals(new String[]{clip}, shadowOf(act).getResultIntent().getStringArrayExtra("paths"));
		assertNotEquals(longVideo, clip);
		assertEquals(2, shadowOf(act).getResultIntent().getIntExtra("mediaType", 0));
	}
}
