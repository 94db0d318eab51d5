// Stand-in for the native image processor of cn.garmevio.imagecore (not rebuilt): only the hit test
// that the views call, done in Java.
package cn.garmevio.imagecore;

import android.graphics.Matrix;

public class ProcessorV2
{
	/**
	 * Whether the point (x, y) falls inside the w x h rectangle at the origin once it is placed by
	 * the matrix given as its nine values.
	 */
	public static boolean IsSelectTarget(float[] values, float w, float h, float x, float y)
	{
		Matrix m = new Matrix();
		m.setValues(values);
		Matrix inv = new Matrix();
		if(!m.invert(inv)) return false;
		float[] p = {x, y};
		inv.mapPoints(p);
		return p[0] >= 0 && p[0] <= w && p[1] >= 0 && p[1] <= h;
	}
}
