package app.frame.decode;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.garmevio.resource.FrameExRes;
import cn.garmevio.resource.FrameExResManager;

/** The frame page's plain frame: recoloured by the palette, with the photo fitted into its window. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameCanvasTest
{
	@Test
	public void thePlainFrameInTheChosenColourSurroundsThePhoto()
	{
		Context context = RuntimeEnvironment.getApplication();
		Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		FrameCanvas canvas = new FrameCanvas(context, 300, 300);
		canvas.initWithProvider(null);
		canvas.addPrimaryItem(null, photo);

		FrameExRes white = FrameExResManager.getWhiteFrame();
		Object[] frame = FrameDecodeHandler.renderFrame(context, white, Color.BLUE, 400, 200, 600, 600);
		canvas.setPrimaryWithBounds(white, (Bitmap)frame[0], (RectF)frame[1], true);
		Bitmap out = canvas.renderToBitmap();

		assertEquals(Color.BLUE, out.getPixel(1, out.getHeight() / 2));
		assertEquals(Color.BLUE, out.getPixel(out.getWidth() / 2, out.getHeight() - 2));
		assertEquals(Color.RED, out.getPixel(out.getWidth() / 2, out.getHeight() / 2));
		// the wide photo covers the whole window, above and below its middle too
		assertEquals(Color.RED, out.getPixel(out.getWidth() / 2, out.getHeight() / 6));
		assertEquals(Color.RED, out.getPixel(out.getWidth() / 5, out.getHeight() * 5 / 6));
	}
}
