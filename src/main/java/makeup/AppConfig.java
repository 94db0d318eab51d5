package makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import cn.garmevio.image.PocoFaceInfo;

/**
 * The nose and teeth effects of the face pages, at a level of 0-100 for one face. Points are the
 * face's make-up features (image-relative pairs): 2-3 the nose tip, 46-81 the mouth.
 */
public class AppConfig
{
	/** Pushes the sides of the nose towards its tip, over the native warp. */
	public static Bitmap shrinkNose(Bitmap bitmap, PocoFaceInfo face, int level)
	{
		float[] f = face != null ? face.getMakeUpFeatures() : null;
		if(bitmap == null || f == null || f.length < 4 || level <= 0) return bitmap;
		float x = f[2];
		float y = f[3];
		float r = 0.06f;
		float d = r * 0.5f * level / 100f;
		return WarpFilters.warpRegionTri(bitmap, new float[]{r, r}, new float[]{x - r, y, x + r, y}, new float[]{x - r + d, y, x + r - d, y}, 2);
	}

	/**
	 * Within the mouth's box, the light, little-saturated pixels (the teeth) lose yellow and gain
	 * light in proportion to the level; a new bitmap, the given one when nothing is to be done.
	 */
	public static Bitmap whitenTeeth(Bitmap bitmap, Context context, PocoFaceInfo face, int level)
	{
		float[] f = face != null ? face.getMakeUpFeatures() : null;
		if(bitmap == null || f == null || f.length < 82 || level <= 0) return bitmap;
		float l = 1, t = 1, r = 0, b = 0;
		for(int i = 46; i + 1 < 82; i += 2)
		{
			l = Math.min(l, f[i]);
			r = Math.max(r, f[i]);
			t = Math.min(t, f[i + 1]);
			b = Math.max(b, f[i + 1]);
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int x0 = Math.max(0, (int)(l * w));
		int y0 = Math.max(0, (int)(t * h));
		int x1 = Math.min(w, (int)Math.ceil(r * w));
		int y1 = Math.min(h, (int)Math.ceil(b * h));
		if(x1 <= x0 || y1 <= y0) return bitmap;
		Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		int[] px = new int[(x1 - x0) * (y1 - y0)];
		out.getPixels(px, 0, x1 - x0, x0, y0, x1 - x0, y1 - y0);
		float k = level / 100f;
		for(int i = 0; i < px.length; i++)
		{
			int r0 = Color.red(px[i]), g0 = Color.green(px[i]), b0 = Color.blue(px[i]);
			int max = Math.max(r0, Math.max(g0, b0));
			int min = Math.min(r0, Math.min(g0, b0));
			if(max > 115 && max - min < 0.45f * max)
			{
				// the channels draw level towards the brightest (less yellow), then towards white
				float r1 = r0 + (max - r0) * 0.8f * k, g1 = g0 + (max - g0) * 0.8f * k, b1 = b0 + (max - b0) * 0.8f * k;
				r1 += (255 - r1) * 0.5f * k;
				g1 += (255 - g1) * 0.5f * k;
				b1 += (255 - b1) * 0.5f * k;
				px[i] = Color.argb(Color.alpha(px[i]), (int)r1, (int)g1, (int)b1);
			}
		}
		out.setPixels(px, 0, x1 - x0, x0, y0, x1 - x0, y1 - y0);
		return out;
	}
}
