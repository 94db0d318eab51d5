package cn.garmevio.slim;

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
import app.site6.SlimSite;
import com.elnenor.zaldeZo.R;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.makeup.ChangePointPage;
import editor.EditSites;

/** The slim page's face points: a point moved on the points page and confirmed is the face's, and the slim page comes back; confirm hands the photo back to the editor. */
@RunWith(RobolectricTestRunner.class)
public class SlimEditPageTest
{
	@Test
	public void movedFacePointIsKeptAndConfirmHandsThePhotoBack()
	{
		FaceState.faces = null;
		EditSites.Host host = EditSites.host();
		Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		EditSites.open(host, SlimSite.class, photo);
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
		assertSame(photo, EditSites.result.get("img"));
	}
}
