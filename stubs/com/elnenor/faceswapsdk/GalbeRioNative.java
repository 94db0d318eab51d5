// Stand-in for the maker's native face-swap engine (not rebuilt): the source face is laid on the template
// by the affine map of three of its points onto the template's, kept where the mask is light and blended
// at the mix given; the target's pixels are replaced in place, as the engine does.
package com.elnenor.faceswapsdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.nio.ByteBuffer;

public class GalbeRioNative
{
	public static int GalbeRio(Bitmap source, float[] sourcePoints, Bitmap target, float[] templatePoints, Bitmap mask, float[] targetPoints, float mix)
	{
		Bitmap face = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(face);
		canvas.drawBitmap(source, fit(sourcePoints, templatePoints), new Paint(Paint.FILTER_BITMAP_FLAG));
		// the mask's lightness becomes the face's alpha
		Paint keep = new Paint(Paint.FILTER_BITMAP_FLAG);
		keep.setColorFilter(new ColorMatrixColorFilter(new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0}));
		keep.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mask, fit(targetPoints, templatePoints), keep);

		Bitmap out = target.copy(Bitmap.Config.ARGB_8888, true);
		Paint blend = new Paint();
		blend.setAlpha(Math.round(255 * Math.max(0, Math.min(1, mix))));
		new Canvas(out).drawBitmap(face, 0, 0, blend);
		if(out.getConfig() != target.getConfig()) out = out.copy(target.getConfig(), false);
		ByteBuffer pixels = ByteBuffer.allocate(out.getByteCount());
		out.copyPixelsToBuffer(pixels);
		pixels.rewind();
		target.copyPixelsFromBuffer(pixels);
		return 0;
	}

	/** The affine map taking three points spread over the first set onto the same points of the second. */
	private static Matrix fit(float[] from, float[] to)
	{
		int n = Math.min(from.length, to.length) / 2;
		float[] src = new float[6], dst = new float[6];
		for(int k = 0; k < 3; k++)
		{
			int i = k * n / 3;
			src[k * 2] = from[i * 2];
			src[k * 2 + 1] = from[i * 2 + 1];
			dst[k * 2] = to[i * 2];
			dst[k * 2 + 1] = to[i * 2 + 1];
		}
		Matrix m = new Matrix();
		m.setPolyToPoly(src, 0, dst, 0, 3);
		return m;
	}
}
