package app.adpage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad pages' picture view: a picture set while it shows is drawn. */
@RunWith(RobolectricTestRunner.class)
public class BitmapFillViewTest
{
	@Test
	public void aPictureSetOnTheShownViewIsRedrawn()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageBitmapView view = new ImageBitmapView(activity);
		activity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(view).clearWasInvalidated();

		view.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		assertTrue(shadowOf(view).wasInvalidated());
	}
}
