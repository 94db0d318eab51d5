package preview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.elnenor.zaldeZo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.HashMap;

import app.navigation.BaseSite2;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.share.site.SharePageSite;
import cn.garmevio.video.encoder2.SegmentFiles;
import my.zaldeZo.Views;

/** The recorded video's preview (site 98, preview.VideoPreviewView) as the camera opens it: it plays the video, and save puts it in the gallery and shows the result. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewTest
{
	@Test
	public void savePutsTheVideoInTheGalleryAndShowsTheResult() throws Exception
	{
		BeautyPreviewTest.Host host = Robolectric.buildActivity(BeautyPreviewTest.Host.class).setup().get();
		File video = new File(host.getCacheDir(), "rec.mp4");
		try(RandomAccessFile f = new RandomAccessFile(video, "rw"))
		{
			f.setLength(4096);
		}
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
		SegmentFiles files = new SegmentFiles(null);
		files.setOutputPath(video.getPath());
		files.setByteCount(2000);
		// the params CameraPage.sendSegmentResult hands its site
		HashMap<String, Object> params = new HashMap<>();
		params.put("width", 720);
		params.put("height", 1280);
		params.put("ratio", 16 / 9f);
		params.put("thirdParty", false);
		params.put("segmentFiles", files);
		params.put("record_audio_enable", true);
		params.put("bgmInfo", null);
		PageNavigator.openPage(host, true, SharePageSite.class, null, 0);
		new BaseSite2().openVideoResult(host, params);
		VideoPreviewView page = (VideoPreviewView)host.GetTopPage();
		java.lang.reflect.Field ready = VideoPreviewView.class.getDeclaredField("thumbReady");
		ready.setAccessible(true);
		for(int i = 0; i < 100 && !ready.getBoolean(page); i++) idle(10);

		// the saved video's length (its name holds the second it is saved in)
		for(int i = 0; i < 30; i++)
		{
			String name = new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.getDefault()).format(new java.util.Date(System.currentTimeMillis() + i * 1000L));
			ShadowMediaMetadataRetriever.addMetadata(host.getExternalCacheDir() + "/video/zaldeZo_" + name + ".mp4", android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		}
		View save = page.findViewById(R.id.beauty_video_btn_save);
		long now = SystemClock.uptimeMillis();
		save.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		save.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		for(int i = 0; i < 500 && (Views.find(page, ExportView.class) == null || Views.find(page, ExportView.class).getVisibility() != View.VISIBLE); i++) idle(10);

		File[] out = new File(host.getExternalCacheDir(), "video").listFiles();
		assertEquals(4096, out[0].length());
		assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, shadowOf(host.getContentResolver()).getInsertStatements().get(0).getUri());
		assertEquals(View.VISIBLE, Views.find(page, ExportView.class).getVisibility());

		// back closes the result, and back again leaves for the page below (the camera)
		page.onBackPressed();
		assertEquals(null, Views.find(page, ExportView.class));
		page.onBackPressed();
		idle(100);
		assertEquals(SharePageSite.SharePage.class, host.GetTopPage().getClass());
	}

	private static void idle(long ms) throws InterruptedException
	{
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
