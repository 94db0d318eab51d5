package preview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.elnenor.zaldeZo.R;
import com.velrivex.common.CommunityImpl.CommunityCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.media.MediaItem2;
import app.navigation.BaseSite2;
import app.navigation.CommunitySite;
import cn.garmevio.camera3.ui.bgm.CameraBgmView;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.AccountHelper;
import cn.garmevio.login.LoginMainPage;
import cn.garmevio.share.site.SharePageSite;
import cn.garmevio.video.encoder2.SegmentFiles;
import my.zaldeZo.Views;
import ui.settings.AccountManager;
import ui.settings.UserInfo2;
import videoedit.VideoPlayerView;

/** The recorded video's preview (site 98, preview.VideoPreviewView) as the camera's site opens it: music, save to the gallery, the result. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewTest
{
	private BeautyPreviewTest.Host host;

	/** The page as the camera's site opens it with a recorded video (CameraPage.sendSegmentResult's params), once its frame is read. */
	private VideoPreviewView open(BaseSite2 site) throws Exception
	{
		return open(site, 2000);
	}

	private VideoPreviewView open(BaseSite2 site, long durationMs) throws Exception
	{
		host = Robolectric.buildActivity(BeautyPreviewTest.Host.class).setup().get();
		PageNavigator.openPage(host, true, SharePageSite.class, null, 0);
		File video = new File(host.getCacheDir(), "rec.mp4");
		try(RandomAccessFile f = new RandomAccessFile(video, "rw"))
		{
			f.setLength(4096);
		}
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
		SegmentFiles files = new SegmentFiles(null);
		files.setOutputPath(video.getPath());
		files.setByteCount(durationMs);
		HashMap<String, Object> params = new HashMap<>();
		params.put("width", 720);
		params.put("height", 1280);
		params.put("ratio", 16 / 9f);
		params.put("thirdParty", false);
		params.put("segmentFiles", files);
		params.put("record_audio_enable", true);
		params.put("bgmInfo", null);
		site.openVideoResult(host, params);
		VideoPreviewView page = (VideoPreviewView)host.GetTopPage();
		Field ready = VideoPreviewView.class.getDeclaredField("thumbReady");
		ready.setAccessible(true);
		// laid out, and its frame read
		idle(100);
		for(int i = 0; i < 100 && !ready.getBoolean(page); i++) idle(10);
		return page;
	}

	/** Taps save and waits for the export; the saved video (named by the second it is saved in) is 2 s long. */
	private void save(VideoPreviewView page) throws Exception
	{
		for(int i = 0; i < 30; i++)
		{
			String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(new Date().getTime() + i * 1000L));
			ShadowMediaMetadataRetriever.addMetadata(host.getExternalCacheDir() + "/video/zaldeZo_" + name + ".mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		}
		tap(page.findViewById(R.id.beauty_video_btn_save));
		for(int i = 0; i < 500 && host.GetTopPage() == page && (Views.find(page, ExportView.class) == null || Views.find(page, ExportView.class).getVisibility() != View.VISIBLE); i++) idle(10);
	}

	@Test
	public void savePutsTheVideoInTheGalleryAndShowsTheResult() throws Exception
	{
		VideoPreviewView page = open(new BaseSite2());
		save(page);

		File[] out = new File(host.getExternalCacheDir(), "video").listFiles();
		assertEquals(4096, out[0].length());
		assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, shadowOf(host.getContentResolver()).getInsertStatements().get(0).getUri());
		assertEquals(View.VISIBLE, Views.find(page, ExportView.class).getVisibility());

		// its share button goes on to the community's publish page with the video
		Views.find(Views.find(page, ExportView.class), android.widget.Button.class).performClick();
		Intent publish = shadowOf(host).getNextStartedActivity();
		assertEquals(CommunityCenterActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals(out[0].getPath(), publish.getStringArrayExtra("PUT_PATH")[0]);

		// back closes the result, and back again leaves for the page below (the camera)
		page.onBackPressed();
		assertEquals(null, Views.find(page, ExportView.class));
		page.onBackPressed();
		idle(100);
		assertEquals(SharePageSite.SharePage.class, host.GetTopPage().getClass());
	}

	/** In the community's camera the saved video goes on to publishing, after a login. */
	@Test
	public void communitySavePublishesAfterTheLogin() throws Exception
	{
		save(open(new CommunitySite()));
		assertEquals(LoginMainPage.class, host.GetTopPage().getClass());

		UserInfo2 user = AccountManager.getUserInfo(host);
		user.setUserId("7");
		user.setAccessToken("token");
		PageNavigator.back(host, null, 0);
		idle(500);
		Intent publish = shadowOf(host).getNextStartedActivity();
		AccountHelper.logout(host);
		assertEquals(new File(host.getExternalCacheDir(), "video").listFiles()[0].getPath(), publish.getStringArrayExtra("PUT_PATH")[0]);
	}

	/** The music button's panel: the picked track plays as the music. */
	@Test
	public void pickedMusicPlays() throws Exception
	{
		VideoPreviewView page = open(new BaseSite2());
		File song = new File(host.getCacheDir(), "song.mp3");
		song.createNewFile();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));

		tap(page.findViewById(R.id.beauty_video_btn_music));
		idle(500);
		CameraBgmView panel = Views.find(page, CameraBgmView.class);
		Field listener = CameraBgmView.class.getDeclaredField("musicListener");
		listener.setAccessible(true);
		CameraBgmView.CameraMusicListenerAdapter picker = (CameraBgmView.CameraMusicListenerAdapter)listener.get(panel);
		MediaItem2 item = new MediaItem2();
		item.setResource(song.getPath());
		item.setState(1001);
		picker.onMusicSelected(item);
		idle(500);
		assertEquals(5000, picker.getMusicDuration());
	}

	/** As the player reports a 10 s video: its sound fades in over the first 1.5 s, then plays at its level (0.6). */
	@Test
	public void soundFadesInThenPlaysAtTheSetLevel() throws Exception
	{
		VideoPreviewView page = open(new BaseSite2(), 10000);
		VideoPlayerView player = Views.find(page, VideoPlayerView.class);
		Field callback = VideoPlayerView.class.getDeclaredField("callback");
		callback.setAccessible(true);
		Field volume = VideoPlayerView.class.getDeclaredField("volume");
		volume.setAccessible(true);
		for(long position = 250; position <= 5000; position += 250)
		{
			((VideoPlayerView.Callback)callback.get(player)).onProgress(position, 10000);
			if(position == 750) assertEquals(0.3f, volume.getFloat(player), 0.001f);
		}
		assertEquals(0.6f, volume.getFloat(player), 0.001f);
	}

	private static void tap(View view)
	{
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static void idle(long ms) throws InterruptedException
	{
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
