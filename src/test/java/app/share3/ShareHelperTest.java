package app.share3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.elnenor.sharelib.ShareImpl;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.platform.Channel;
import com.velrivex.common.bean.ShareInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The community's share (ShareHelper): the share type picks the channel, the info the content. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest
{
	private String failed;

	@After
	public void tearDown()
	{
		ShareImpl.getInstance().destroy();
	}

	@Test
	public void typePicksTheChannelAndTheInfoTheContent()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(activity.getPackageManager()).installPackage(qq);
		// the image cache's folder, as the community's start (account.AppInitializer) sets it
		app.imagecache.FileCache.setDefaultDir(activity.getCacheDir().getPath());
		ShareHelper helper = new ShareHelper(activity);
		helper.setResultListener(new ShareHelper.ShareResultListener()
		{
			@Override
			public void onResult(Object result)
			{
			}

			@Override
			public void onFail(Channel channel, ErrorInfo info)
			{
				failed = channel.getName() + " " + info.getCode();
			}
		});

		ShareInfo link = new ShareInfo();
		link.title = "My post";
		link.content = "Look at this";
		link.share_url = "https://community.example/p/1";
		helper.shareToChannel(1, link);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.mobileqq", sent.getPackage());
		assertEquals("Look at this https://community.example/p/1", sent.getStringExtra(Intent.EXTRA_TEXT));

		ShareInfo image = new ShareInfo();
		image.shareType = 2;
		image.bitmapUrl = activity.getCacheDir() + "/none.jpg";
		helper.shareToChannel(4, image);
		shadowOf(Looper.getMainLooper()).idle();
		// Moments goes through WeChat, which is not installed here
		assertEquals("wx_moments 5", failed);
	}
}
