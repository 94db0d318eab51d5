package app.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;

import app.callback.PageCallback;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.widget.PressedButton;

/** The height job: the page opened through its site stretches the chosen band and hands the taller photo back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RisePageTest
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

	static <T extends View> ArrayList<T> find(View v, Class<T> type, ArrayList<T> out)
	{
		if(type.isInstance(v)) out.add(type.cast(v));
		if(v instanceof ViewGroup)
			for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++) find(((ViewGroup)v).getChildAt(i), type, out);
		return out;
	}

	static void tap(View v, float x, float y, boolean up)
	{
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if(up) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void stretchingMakesThePhotoTallerAndHandsItBack()
	{
		result = null;
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		PageNavigator.openPage(host, true, Editor.class, null, 0);
		Bitmap photo = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
		HashMap<String, Object> params = new HashMap<>();
		params.put("imgs", photo);
		PageNavigator.open(host, PageCallback.class, params, 0);
		shadowOf(Looper.getMainLooper()).idle();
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

		Bitmap out = (Bitmap)result.get("img");
		assertEquals(200, out.getWidth());
		assertTrue(String.valueOf(out.getHeight()), out.getHeight() > 400);
	}
}
