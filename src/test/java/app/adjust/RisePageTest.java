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
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;

import app.callback.PageCallback;
import cn.garmevio.widget.PressedButton;
import editor.EditSites;
import ui.UndoRedoView;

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

	/** A stretch that is committed by touching the band and then undone is not in the saved photo. */
	@Test
	public void savingAfterUndoHandsBackThePhotoAsShown()
	{
		EditSites.Host host = EditSites.host();
		EditSites.open(host, PageCallback.class, Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888));
		View page = host.GetTopPage();
		ProgressSlider slider = find(page, ProgressSlider.class, new ArrayList<>()).get(0);
		tap(slider, slider.getWidth() - 1, slider.getHeight() / 2f, true);
		RiseAdjustView photo = find(page, RiseAdjustView.class, new ArrayList<>()).get(0);
		tap(photo, photo.getWidth() / 2f, photo.getHeight() / 2f, true);
		shadowOf(Looper.getMainLooper()).idle();
		tap(((ViewGroup)find(page, UndoRedoView.class, new ArrayList<>()).get(0)).getChildAt(0), 5, 5, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		for(PressedButton b : find(page, PressedButton.class, new ArrayList<>()))
			if(b.getLeft() > page.getWidth() / 2) tap(b, 5, 5, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(400, ((Bitmap)EditSites.result.get("img")).getHeight());
	}
}
