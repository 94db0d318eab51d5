package app.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static editor.EditedPathsTest.find;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import app.callback.PageCallback;
import cn.garmevio.widget.PressedButton;
import editor.EditSites;

/** The height job: the page opened through its site stretches the chosen band and hands the taller photo back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RisePageTest
{
	static void tap(View v, float x, float y, boolean up)
	{
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if(up) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void stretchingMakesThePhotoTallerAndHandsItBack()
	{
		EditSites.Host host = EditSites.host();
		EditSites.open(host, PageCallback.class, Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888));
		View page = host.GetTopPage();
		assertTrue(page instanceof RisePage);

		ProgressSlider slider = find(page, ProgressSlider.class, new ArrayList<>()).get(0);
		tap(slider, slider.getWidth() - 1, slider.getHeight() / 2f, true);
		assertEquals(ProgressSlider.MAX, slider.getProgress());
		shadowOf(Looper.getMainLooper()).idle();

		PressedButton ok = null;
		for(PressedButton b : find(page, PressedButton.class, new ArrayList<>()))
			if(b.getLeft() > page.getWidth() / 2) ok = b;
		tap(ok, 5, 5, true);
		shadowOf(Looper.getMainLooper()).idle();

		Bitmap out = (Bitmap)EditSites.result.get("img");
		assertEquals(200, out.getWidth());
		assertTrue(String.valueOf(out.getHeight()), out.getHeight() > 400);
	}
}
