package makeup;

import android.graphics.Bitmap;

import cn.garmevio.image.PocoNativeFilter;

/**
 * The liquify warps of the slim page: each point pushes the photo from its source to its
 * destination (image-relative 0..1 pairs) within a radius, through the native filter engine.
 */
public class WarpFilters
{
	// Pulls the pixels under each circle (radius a fraction of the width) along its stroke
	public static Bitmap warpRegionTri(Bitmap bmp, float[] radii, float[] src, float[] dst, int count)
	{
		int[] r = new int[count];
		for (int i = 0; i < count; i++)
		{
			r[i] = (int) (radii[i] * bmp.getWidth());
		}
		PocoNativeFilter.manualThinBodyContinuous(bmp, r, toPixels(bmp, src), toPixels(bmp, dst), count);
		return bmp;
	}

	// The same with radii in pixels and a mode for each point
	public static Bitmap compositeRotatedLayer(Bitmap bmp, int[] radii, float[] src, float[] dst, int[] status, int count)
	{
		PocoNativeFilter.liquefyContinuous(bmp, radii, toPixels(bmp, src), toPixels(bmp, dst), status, count);
		return bmp;
	}

	private static int[] toPixels(Bitmap bmp, float[] points)
	{
		int[] out = new int[points.length];
		for (int i = 0; i + 1 < points.length; i += 2)
		{
			out[i] = (int) (points[i] * bmp.getWidth());
			out[i + 1] = (int) (points[i + 1] * bmp.getHeight());
		}
		return out;
	}
}
