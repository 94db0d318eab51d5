package priralin.eyebag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import app.makeup2.FaceState;
import app.makeup2.MakeupState;
import app.page.FaceImageProvider;
import app.smile.SmilePageTest;
import com.elnenor.zaldeZo.R;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.makeup.ChangePointPage;

/** The eye-bag page: its strength is the face's under its own type, the points page opens for the face, confirm goes back with the result. */
@RunWith(RobolectricTestRunner.class)
public class EyeBagPageTest
{
	@Test
	public void strengthPointsAndConfirm()
	{
		FaceState.faces = null;
		MakeupState.clearInstance();
		SmilePageTest.Host host = Robolectric.buildActivity(SmilePageTest.Host.class).setup().get();
		PageNavigator.openPage(host, true, SmilePageTest.Editor.class, null, 0);
		HashMap<String, Object> params = new HashMap<>();
		params.put("imgs", Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888));
		PageNavigator.open(host, FaceImageProvider.class, params, 0);
		shadowOf(Looper.getMainLooper()).idle();
		EyeBagPage page = (EyeBagPage)host.GetTopPage();

		page.setAlpha(40);
		assertEquals(40, MakeupState.getInstance().valueMaps[0].get(1001));
		assertEquals(0, MakeupState.getInstance().cheekAlpha[0]);
		page.findViewById(R.id.beautypage_points).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.GetTopPage() instanceof ChangePointPage);
		host.GetTopPage().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();

		page = (EyeBagPage)host.GetTopPage();
		page.findViewById(R.id.beautypage_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(page.getResult(), SmilePageTest.result.get("img"));
	}
}
