package app.smile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import app.makeup2.FaceState;
import app.makeup2.MakeupState;
import app.site.secondary.SecondarySite;
import com.elnenor.zaldeZo.R;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.makeup.ChangePointPage;

/** The smile module: the slider sets the face's smile strength, kept across the face points page, confirm hands the result back, cancel hands nothing. */
@RunWith(RobolectricTestRunner.class)
public class SmilePageTest
{
	public static class Host extends BaseFwActivity<BaseActivitySite>
	{
	}

	public static HashMap<String, Object> result;
	static boolean shown;

	public static class Editor extends BaseSite
	{
		public Editor()
		{
			super(1);
		}

		@Override
		public ModalPage createPage(Context context)
		{
			return new ModalPage(context, this)
			{
				@Override
				public void onPageData(HashMap<String, Object> params) { }

				@Override
				public void onBackPressed() { }

				@Override
				public void onPageShown(int id, HashMap<String, Object> params)
				{
					shown = true;
					result = params;
				}
			};
		}
	}

	private SmilePage open(Host host, Bitmap photo)
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("imgs", photo);
		PageNavigator.open(host, SecondarySite.class, params, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.GetTopPage() instanceof SmilePage);
		return (SmilePage)host.GetTopPage();
	}

	@Test
	public void sliderSetsSmileAndConfirmHandsResultBack()
	{
		FaceState.faces = null;
		MakeupState.clearInstance();
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		PageNavigator.openPage(host, true, Editor.class, null, 0);
		Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		SmilePage page = open(host, photo);

		page.setAlpha(60);
		assertEquals(60, MakeupState.getInstance().cheekAlpha[0]);
		page.findViewById(R.id.beautypage_points).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.GetTopPage() instanceof ChangePointPage);
		host.GetTopPage().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.GetTopPage() instanceof SmilePage);
		page = (SmilePage)host.GetTopPage();
		assertEquals(60, ((SeekBar)page.findViewById(R.id.beautypage_seek)).getProgress());

		shown = false;
		page.findViewById(R.id.beautypage_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown);
		assertSame(page.getResult(), result.get("img"));

		page = open(host, photo);
		shown = false;
		page.findViewById(R.id.beautypage_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown);
		assertNull(result);
	}
}
