package app.share2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.zaldeZo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The GIF caption: typed or picked in the text panel (within its length), shown on the clip, saved; the preview. */
@RunWith(RobolectricTestRunner.class)
public class GifEditTest
{
	private String saved;

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type, String text)
	{
		if(type.isInstance(view) && (text == null || text.equals(((TextView)view).getText().toString()))) return (T)view;
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				T found = find(((ViewGroup)view).getChildAt(i), type, text);
				if(found != null) return found;
			}
		}
		return null;
	}

	private static View wechatIcon(View view)
	{
		if(view instanceof android.widget.ImageView && ((android.widget.ImageView)view).getDrawable() != null
				&& shadowOf(((android.widget.ImageView)view).getDrawable()).getCreatedFromResId() == R.drawable.share_weibo_wechat_normal) return view;
		for(int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++)
		{
			View found = wechatIcon(((ViewGroup)view).getChildAt(i));
			if(found != null) return found;
		}
		return null;
	}

	private static void tap(View view)
	{
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The GIF result page (site 84) of a short clip. */
	private static VideoPreviewPage openGifPage(Host host) throws Exception
	{
		java.io.File clip = new java.io.File(host.getCacheDir(), "clip.mp4");
		clip.createNewFile();
		org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "200");
		org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 0, android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888));
		java.util.HashMap<String, Object> params = new java.util.HashMap<>();
		params.put("mp4Path", clip.getPath());
		cn.garmevio.framework.PageNavigator.openPage(host, app.community.site.CommunitySite.class, params, 0);
		return (VideoPreviewPage)host.GetTopPage();
	}

	/** The GIF result page (site 84): the caption is typed within its length and shown; save writes the GIF and its share panel sends it to WeChat. */
	@Test
	public void captionIsTypedWithinItsLengthAndTheGifSharedToWeChat() throws Exception
	{
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(host.getPackageManager()).installPackage(wechat);
		VideoPreviewPage page = openGifPage(host);
		GifEditView view = page.editView;

		view.textView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, view.inputView.getVisibility());
		RecyclerView suggestions = find(view.inputView, RecyclerView.class, null);
		assertEquals(host.getResources().getStringArray(R.array.gif_recommend_texts).length, suggestions.getAdapter().getItemCount());

		EditText edit = find(view.inputView, EditText.class, null);
		edit.setText("abcdefghijklmnopqrstuvwxyz0123");
		assertEquals("abcdefghijklmnopqrstuvwx", edit.getText().toString());
		edit.setText("Hello there");
		find(view.inputView, TextView.class, host.getString(R.string.gif_edit_save)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Hello there", view.textView.getText().toString());

		tap(view.saveButton);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals("Hello there", page.caption);
		java.io.File[] gifs = new java.io.File(preview.PreviewHelper.getGifDir()).listFiles();
		assertEquals("GIF8", new String(java.nio.file.Files.readAllBytes(gifs[0].toPath()), 0, 4, "ISO-8859-1"));

		((View)wechatIcon(page.sharePanel).getParent()).performClick();
		android.content.Intent sent = shadowOf(host).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		Robolectric.buildActivity(my.zaldeZo.wxapi.WXEntryActivity.class, new android.content.Intent().putExtra("errCode", 0)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(host.getString(R.string.share_send_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/** Publishing the saved GIF to the community asks for a login over the page; once it closes, the panel goes on to the community (the home page, at its friends). */
	@Test
	public void publishGoesOnAfterTheLogin() throws Exception
	{
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		VideoPreviewPage page = openGifPage(host);
		shadowOf(Looper.getMainLooper()).idle();
		tap(page.editView.saveButton);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		tap((View)find(page.sharePanel, TextView.class, host.getString(R.string.share_icon_share_community)).getParent());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(cn.garmevio.login.LoginMainPage.class, host.GetTopPage().getClass());

		ui.settings.UserInfo2 user = ui.settings.AccountManager.getUserInfo(host);
		user.setUserId("7");
		user.setAccessToken("token");
		user.setMobile("13800000001");
		cn.garmevio.framework.PageNavigator.back(host, null, 0);
		shadowOf(Looper.getMainLooper()).idle();
		cn.garmevio.login.AccountHelper.logout(host);
		assertEquals(cn.garmevio.home.home4.HomeConfig.class, host.GetTopPage().getClass());
	}

	public static class Host extends cn.garmevio.framework.BaseFwActivity<cn.garmevio.framework2.BaseActivitySite>
	{
	}

	/** The preview page (site 97) loops the clip under its caption; a tap goes back. */
	@Test
	public void previewShowsTheCaptionAndATapGoesBack()
	{
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		cn.garmevio.framework.PageNavigator.openPage(host, true, cn.garmevio.share.site.SharePageSite.class, null, 0);
		VideoPreviewView.PreviewData data = new VideoPreviewView.PreviewData();
		data.text = "Hello there";
		data.videoPath = "/nothing.mp4";
		java.util.HashMap<String, Object> params = new java.util.HashMap<>();
		params.put("preview_data", data);
		cn.garmevio.framework.PageNavigator.openPage(host, VideoPreviewSite.class, params, 0);
		VideoPreviewView page = (VideoPreviewView)host.GetTopPage();
		assertEquals("Hello there", find(page, cn.garmevio.gifemoji.ContourTextView.class, null).getText().toString());

		page.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(cn.garmevio.share.site.SharePageSite.SharePage.class, host.GetTopPage().getClass());
	}
}
