// Stand-in for the native mosaic brushes (not rebuilt): the brush types the mosaic page lists; a
// brush stroke (the default type too) leaves the bitmap as it is. The paint tab's basic mosaic brush
// pixelates for real: MosaicView paints the material that FaceBeautifier.applyMosaic makes.
package makeup;

import android.content.Context;
import android.graphics.Bitmap;

public class MosaicEffects
{
	public static final int TYPE_DEFAULT = -1;
	public static final int VANGOGH = 1;
	public static final int CRAYON = 2;
	public static final int CHARCOAL = 3;
	public static final int SPLASH = 4;
	public static final int SKETCHES1 = 5;
	public static final int SKETCHES2 = 6;
	public static final int SKETCHES3 = 7;
	public static final int SKETCHES4 = 8;

	public static void start(Context context, int type)
	{
	}

	public static void stop()
	{
	}

	public static void paintVangogh(Bitmap dst, Bitmap src, int x, int y, int size)
	{
	}

	public static void paintCrayon(Bitmap dst, Bitmap src, int x, int y, int size)
	{
	}

	public static void paintCharcoal(Bitmap dst, Bitmap src, int x, int y, int size)
	{
	}

	public static void paintSplash(Bitmap dst, Bitmap src, int x, int y, int size)
	{
	}

	public static void paintSketches1(Bitmap dst, Bitmap src, int x, int y, int size)
	{
	}

	public static void paintSketches2(Bitmap dst, Bitmap src, int x, int y, int size)
	{
	}

	public static void paintSketches3(Bitmap dst, Bitmap src, int x, int y, int size)
	{
	}

	public static void paintSketches4(Bitmap dst, Bitmap src, int x, int y, int size)
	{
	}
}
