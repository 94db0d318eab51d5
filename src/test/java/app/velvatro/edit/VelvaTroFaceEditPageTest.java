package app.velvatro.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.FaceDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;

import app.config.AppConfig2;
import app.makeup2.FaceState;
import cn.garmevio.velvatro.site.VelvaTroSite;
import cn.garmevio.view.beauty.FaceBeautyView;
import cn.garmevio.widget.PressedButton;
import com.elnenor.zaldeZo.R;
import editor.EditSites;
import editor.EditedPathsTest;
import stubs.server.censor.CensorServer;

/**
 * The face swap job: a photo with one face opens in the face swap page; the face picked, the
 * bundled template is swapped in (through the engine's stand-in) and saving goes on to share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = VelvaTroFaceEditPageTest.OneFace.class)
public class VelvaTroFaceEditPageTest
{
	/** Android's face detector finds nothing under Robolectric: here it finds one face, at the centre. */
	@Implements(FaceDetector.class)
	public static class OneFace
	{
		@RealObject FaceDetector real;

		@Implementation
		protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) throws Exception
		{
			Constructor<FaceDetector.Face> c = FaceDetector.Face.class.getDeclaredConstructor(FaceDetector.class);
			c.setAccessible(true);
			FaceDetector.Face face = c.newInstance(real);
			set(face, "mMidPointX", bitmap.getWidth() / 2f);
			set(face, "mMidPointY", bitmap.getHeight() / 2f);
			set(face, "mEyesDist", bitmap.getWidth() / 5f);
			set(face, "mConfidence", 0.9f);
			faces[0] = face;
			return 1;
		}

		private static void set(Object o, String name, float value) throws Exception
		{
			Field f = FaceDetector.Face.class.getDeclaredField(name);
			f.setAccessible(true);
			f.setFloat(o, value);
		}
	}

	/** Opens the face swap page on a photo and picks its one face, as the user taps it. */
	private static VelvaTroFaceEditPage pickFace(EditSites.Host host) throws Exception
	{
		FaceState.reset();
		EditSites.open(host, VelvaTroSite.class, Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
		VelvaTroFaceEditPage page = (VelvaTroFaceEditPage)host.GetTopPage();
		// the one face found is offered for picking; the screen draws it, the user taps it
		FaceBeautyView faces = EditedPathsTest.find(page, FaceBeautyView.class, new ArrayList<>()).get(0);
		EditedPathsTest.idle(600);
		faces.draw(new Canvas(Bitmap.createBitmap(faces.getWidth(), faces.getHeight(), Bitmap.Config.ARGB_8888)));
		EditedPathsTest.touch(faces, MotionEvent.ACTION_DOWN, faces.getWidth() / 2f, faces.getHeight() / 2f);
		EditedPathsTest.touch(faces, MotionEvent.ACTION_UP, faces.getWidth() / 2f, faces.getHeight() / 2f);
		return page;
	}

	@Test
	public void aFaceIsSwappedAndShared() throws Exception
	{
		CensorServer censor = new CensorServer();
		System.setProperty(AppConfig2.SERVER_PROPERTY, censor.host());
		try
		{
			EditSites.Host host = EditSites.host();
			VelvaTroFaceEditPage page = pickFace(host);

			// the bundled template, swapped in once the content check passed (the engine's stand-in gives the template)
			ImageView shown = EditedPathsTest.find(page, ImageView.class, new ArrayList<>()).get(0);
			for(int i = 0; i < 100 && shown.getDrawable() == null; i++) EditedPathsTest.idle(100);
			Bitmap result = ((BitmapDrawable)shown.getDrawable()).getBitmap();
			assertEquals(150, result.getWidth());

			for(ImageView button : EditedPathsTest.find(page, PressedButton.class, new ArrayList<>()))
				if(shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.beautify_ok) EditedPathsTest.tap(button);
			assertTrue(host.GetTopPage() instanceof VelvaTroSharePage);
		}
		finally
		{
			System.clearProperty(AppConfig2.SERVER_PROPERTY);
			censor.stop();
		}
	}

	/** Without an answer from the content check nothing is swapped: the page says so. */
	@Test
	public void anUncheckedPhotoIsRefused() throws Exception
	{
		CensorServer censor = new CensorServer();
		censor.stop();
		System.setProperty(AppConfig2.SERVER_PROPERTY, censor.host());
		try
		{
			EditSites.Host host = EditSites.host();
			pickFace(host);
			for(int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof ImageIllegalDialog); i++) EditedPathsTest.idle(100);
			assertTrue(ShadowDialog.getLatestDialog() instanceof ImageIllegalDialog);
		}
		finally
		{
			System.clearProperty(AppConfig2.SERVER_PROPERTY);
		}
	}
}
