package cn.garmevio.mosaic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.util3.ScreenUtils;
import makeup.FaceBeautifier;

/** The mosaic page's brush: a stroke paints the pixelated photo under the finger and hands the result on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MosaicViewTest
{
	@Test
	public void aMosaicStrokeChangesOnlyWhereItGoesAndHandsTheImageOn()
	{
		Context context = RuntimeEnvironment.getApplication();
		ScreenUtils.init(context);
		MosaicView view = new MosaicView(context);
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 300, 300);

		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for(int y = 0; y < 300; y++)
			for(int x = 0; x < 300; x++)
				photo.setPixel(x, y, 0xff000000 | (x * 255 / 300) << 16 | (y * 255 / 300) << 8);
		view.setImageViewBitmap(photo);
		view.setMosaicMaterial(FaceBeautifier.applyMosaic(view.getOutBmp()), null);
		view.setPaintSize(30);
		final Bitmap[] result = new Bitmap[1];
		final int[] touches = new int[2];
		view.setMyTouchListener(new MosaicView.TouchListener()
		{
			public void onDrawFinish(Bitmap bmp) { result[0] = bmp; }
			public void onTouchDown() { touches[0]++; }
			public void onTouchUp() { touches[1]++; }
			public void onShowSonWindow(Bitmap bmp, int offsetX, int offsetY) { }
		});

		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 150, 0));
		for(int x = 30; x <= 280; x += 10)
			view.onTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 150, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 280, 150, 0));

		assertEquals(1, touches[0]);
		assertEquals(1, touches[1]);
		assertNotNull(result[0]);
		int changed = 0;
		for(int x = 40; x < 260; x++) if(result[0].getPixel(x, 150) != photo.getPixel(x, 150)) changed++;
		assertNotEquals(0, changed);
		for(int x = 0; x < 300; x++) assertEquals(photo.getPixel(x, 10), result[0].getPixel(x, 10));
		assertEquals(photo.getPixel(150, 290), result[0].getPixel(150, 290));
	}
}
