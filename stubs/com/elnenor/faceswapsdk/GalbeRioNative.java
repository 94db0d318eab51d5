// Stand-in for the maker's native face-swap engine (not rebuilt): the target bitmap is left as it is.
package com.elnenor.faceswapsdk;

import android.graphics.Bitmap;

public class GalbeRioNative
{
	public static int GalbeRio(Bitmap source, float[] sourcePoints, Bitmap target, float[] templatePoints, Bitmap mask, float[] targetPoints, float mix)
	{
		return 0;
	}
}
