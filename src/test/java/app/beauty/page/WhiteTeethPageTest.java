package app.beauty.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.makeup2.FaceState;
import app.makeup2.MakeupState;
import editor.EditSites;

/** The teeth page: faces found by the worker, the selected face's level whitens the mouth, confirm hands the result back to the editor. */
@RunWith(RobolectricTestRunner.class)
public class WhiteTeethPageTest
{
	private static void waitFor(WhiteTeethPage page, Bitmap previous)
	{
		for(int i = 0; i < 500 && page.getPresenter().getResult() == previous; i++)
		{
			try
			{
				Thread.sleep(10);
			}
			catch(InterruptedException e)
			{
				return;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void levelWhitensTheMouthAndConfirmHandsItOn()
	{
		FaceState.faces = null;
		MakeupState.clearInstance();
		EditSites.Host host = EditSites.host();
		Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xffd8d0b0);
		EditSites.open(host, WhiteTeethSite.class, photo);
		WhiteTeethPage page = (WhiteTeethPage)host.GetTopPage();
		waitFor(page, null);
		assertEquals(0, FaceState.selectedFace);
		assertEquals(30, page.getPresenter().getProgress());

		page.getPresenter().setProgress(100);
		assertEquals(100, MakeupState.getInstance().whiteTeethLevels[0]);
		Bitmap before = page.getPresenter().getResult();
		page.getPresenter().processImage();
		waitFor(page, before);
		Bitmap result = page.getPresenter().getResult();
		float[] f = FaceState.faces[0].getMakeUpFeatures();
		int x = (int)(f[46] * 100), y = (int)(f[47] * 100);
		float[] src = new float[3], out = new float[3];
		Color.colorToHSV(photo.getPixel(x, y), src);
		Color.colorToHSV(result.getPixel(x, y), out);
		assertTrue(out[1] < src[1] && out[2] > src[2]);

		page.findViewById(com.elnenor.zaldeZo.R.id.imagingpage_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(EditSites.result);
		assertSame(result, EditSites.result.get("img"));
	}
}
