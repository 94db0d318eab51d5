package cn.garmevio.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.test.core.app.ApplicationProvider;

import com.elnenor.sharelib.ShareImpl;
import com.elnenor.zaldeZo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import app.patch.PatchInfo;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.share.site.SharePageSite;
import my.zaldeZo.wxapi.WXEntryActivity;

/** The share page the editor hands its saved photo to: gallery copy, platform, the platform's answer. */
@RunWith(RobolectricTestRunner.class)
public class SharePageTest
{
	public static class Host extends BaseFwActivity<BaseActivitySite>
	{
	}

	private final Context app = ApplicationProvider.getApplicationContext();

	@After
	public void tearDown()
	{
		ShareImpl.getInstance().destroy();
	}

	private void install(String pkg)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Opens the share page as the editor does after saving (a PatchInfo naming the JPEG). */
	private SharePageSite.SharePage openWithPhoto(Host host) throws Exception
	{
		File jpg = new File(app.getCacheDir(), "edited.jpg");
		try(FileOutputStream out = new FileOutputStream(jpg))
		{
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		PatchInfo info = new PatchInfo();
		info.tag = jpg.getPath();
		HashMap<String, Object> params = new HashMap<>();
		params.put("img", info);
		PageNavigator.openPage(host, true, SharePageSite.class, params, 0);
		return (SharePageSite.SharePage)host.GetTopPage();
	}

	private void tap(SharePageSite.SharePage page, SimpleSharePage.ShareType type)
	{
		page.findViewById(R.id.sharepage_share).performClick();
		page.findViewWithTag(type).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editedPhotoIsSavedToTheGalleryAndSharedToWeChat() throws Exception
	{
		install("com.tencent.mm");
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		SharePageSite.SharePage page = openWithPhoto(host);
		tap(page, SimpleSharePage.ShareType.wechat);

		Uri saved = page.saveToGallery();
		assertNotNull(saved);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
		Intent sent = shadowOf(host).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals(saved, sent.getParcelableExtra(Intent.EXTRA_STREAM));

		// WeChat answers through the app's WXEntryActivity
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", 0)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.share_send_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void platformsWithoutTheirAppOrAnsweringCancelReportSo() throws Exception
	{
		install("com.sina.weibo");
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		SharePageSite.SharePage page = openWithPhoto(host);
		tap(page, SimpleSharePage.ShareType.qq);
		assertEquals(app.getString(R.string.share_qq_error_clinet_no_install), ShadowToast.getTextOfLatestToast());

		// Weibo answers through the activity's result: cancelled
		page.onBackPressed();
		tap(page, SimpleSharePage.ShareType.sina);
		Intent sent = shadowOf(host).getNextStartedActivity();
		assertEquals("com.sina.weibo", sent.getPackage());
		shadowOf(host).receiveResult(sent, android.app.Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.share_send_cancel), ShadowToast.getTextOfLatestToast());
	}

	/** Facebook goes through its SDK, set up with the manifest's key (its first 3 characters dropped). */
	@Test
	public void facebookSharesThroughItsSdk() throws Exception
	{
		// the SDK's background calls to its servers are not run
		com.facebook.FacebookSdk.setExecutor(r -> { });
		install("com.facebook.katana");
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		SharePageSite.SharePage page = openWithPhoto(host);
		tap(page, SimpleSharePage.ShareType.facebook);
		assertEquals("100000000000000", com.facebook.FacebookSdk.getApplicationId());
		// no Facebook app that its SDK accepts (a signed one) is here, so the photo can't be shown
		assertEquals(app.getString(R.string.share_send_fail), ShadowToast.getTextOfLatestToast());
	}

	/** Share-to-unlock posts the material's text and link to WeChat Moments; WeChat's answer reaches the lock's listener. */
	@Test
	public void unlockPostGoesToMomentsAndItsAnswerToTheLock() throws Exception
	{
		install("com.tencent.mm");
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		final String[] result = new String[1];
		ScreenshotUtil.shareWithImage(host, "Winter theme", "https://material.example/winter", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
				new com.elnenor.sharelib.listener.ShareListener()
				{
					@Override
					public void onFail(com.elnenor.sharelib.platform.Channel channel, com.elnenor.sharelib.info.ErrorInfo info)
					{
						result[0] = "fail " + info.getCode();
					}

					@Override
					public void onSuccess(com.elnenor.sharelib.platform.Channel channel, com.elnenor.sharelib.info.ResultInfo info)
					{
						result[0] = "shared to " + channel.getName();
					}
				});
		Intent sent = shadowOf(host).getNextStartedActivity();
		assertEquals("Winter theme https://material.example/winter", sent.getStringExtra(Intent.EXTRA_TEXT));
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", 0)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("shared to wx_moments", result[0]);
	}
}
