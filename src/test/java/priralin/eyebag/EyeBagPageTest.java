package priralin.eyebag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.makeup2.FaceState;
import app.makeup2.MakeupState;
import app.page.FaceImageProvider;
import com.elnenor.zaldeZo.R;
import cn.garmevio.makeup.ChangePointPage;
import editor.EditSites;

/** The eye-bag page: its strength is the face's under its own type, the points page opens for the face, confirm goes back with the result. */
@RunWith(RobolectricTestRunner.class)
public class EyeBagPageTest
{
	@Test
	public void strengthPointsAndConfirm()
	{
		FaceState.faces = null;
		MakeupState.clearInstance();
		EditSites.Host host = EditSites.host();
		EditSites.open(host, FaceImageProvider.class, Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888));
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
		assertSame(page.getResult(), EditSites.result.get("img"));
	}
}
