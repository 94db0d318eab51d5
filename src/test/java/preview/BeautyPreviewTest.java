package preview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

import app.community2.CommunityRoute;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.share.SimpleSharePage;

/** The taken photo's preview (CommunityRoute, site 100): sharing saves it to the gallery and hands it to the platform chosen. */
@RunWith(RobolectricTestRunner.class)
public class BeautyPreviewTest
{
	public static class Host extends BaseFwActivity<BaseActivitySite>
	{
	}

	private static View find(View v, String text)
	{
		if(v instanceof TextView && text.contentEquals(((TextView)v).getText())) return v;
		for(int i = 0; v instanceof ViewGroup && i < ((ViewGroup)v).getChildCount(); i++)
		{
			View found = find(((ViewGroup)v).getChildAt(i), text);
			if(found != null) return found;
		}
		return null;
	}

	@Test
	public void sharingSavesThePhotoAndTellsAMissingPlatformApp()
	{
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		HashMap<String, Object> params = new HashMap<>();
		params.put("bmp", Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888));
		PageNavigator.openPage(host, CommunityRoute.class, params, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View page = host.GetTopPage();

		// a finger on the "Share" label: its button takes the touch
		View share = find(page, host.getString(R.string.share));
		long now = SystemClock.uptimeMillis();
		while(!share.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0))) share = (View)share.getParent();
		share.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		page.findViewWithTag(SimpleSharePage.ShareType.wechat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(host.getContentResolver()).getInsertStatements().get(0).getUri());
		assertEquals(host.getString(R.string.share_weixin_error_client_no_install), ShadowToast.getTextOfLatestToast());
	}
}
