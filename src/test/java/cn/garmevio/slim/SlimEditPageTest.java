package cn.garmevio.slim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import app.makeup2.FaceState;
import app.site6.SlimSite;
import com.elnenor.zaldeZo.R;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.makeup.ChangePointPage;

/** The slim page's face points: a point moved on the points page and confirmed is the face's, and the slim page comes back; confirm hands the photo back to the editor. */
@RunWith(RobolectricTestRunner.class)
public class SlimEditPageTest
{
	public static class Host extends BaseFwActivity<BaseActivitySite>
	{
	}

	static HashMap<String, Object> result;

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
					if(params != null) result = params;
				}
			};
		}
	}

	@Test
	public void movedFacePointIsKeptAndConfirmHandsThePhotoBack()
	{
		result = null;
		FaceState.faces = null;
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		PageNavigator.openPage(host, true, Editor.class, null, 0);
		Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		HashMap<String, Object> params = new HashMap<>();
		params.put("imgs", photo);
		PageNavigator.open(host, SlimSite.class, params, 0);
		shadowOf(Looper.getMainLooper()).idle();
		ModalPage slim = (ModalPage)host.GetTopPage();
		assertTrue(slim instanceof SlimEditPage);

		slim.findViewById(R.id.slim_points).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ChangePointPage points = (ChangePointPage)host.GetTopPage();
		points.movePoint(0, 0.25f, 0.75f);
		points.findViewById(R.id.changepoint_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0.25f, FaceState.faces[0].getMakeUpFeatures()[0], 1e-6);
		assertEquals(0.75f, FaceState.faces[0].getMakeUpFeatures()[1], 1e-6);
		assertTrue(host.GetTopPage() instanceof SlimEditPage);
		slim = (ModalPage)host.GetTopPage();
		assertSame(photo, ((SlimEditPage)slim).getResult());

		slim.findViewById(R.id.slim_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(photo, result.get("img"));
	}
}
