package app.smile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.makeup2.FaceState;
import app.makeup2.MakeupState;
import app.site.secondary.SecondarySite;
import com.elnenor.zaldeZo.R;
import cn.garmevio.makeup.ChangePointPage;
import editor.EditSites;

/** The smile module: the slider sets the face's smile strength, kept across the face points page, confirm hands the result back, cancel hands nothing. */
@RunWith(RobolectricTestRunner.class)
public class SmilePageTest
{
	private SmilePage open(EditSites.Host host, Bitmap photo)
	{
		EditSites.open(host, SecondarySite.class, photo);
		assertTrue(host.GetTopPage() instanceof SmilePage);
		return (SmilePage)host.GetTopPage();
	}

	@Test
	public void sliderSetsSmileAndConfirmHandsResultBack()
	{
		FaceState.faces = null;
		MakeupState.clearInstance();
		EditSites.Host host = EditSites.host();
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

		EditSites.shown = false;
		page.findViewById(R.id.beautypage_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(EditSites.shown);
		assertSame(page.getResult(), EditSites.result.get("img"));

		page = open(host, photo);
		EditSites.shown = false;
		page.findViewById(R.id.beautypage_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(EditSites.shown);
		assertNull(EditSites.result);
	}
}
