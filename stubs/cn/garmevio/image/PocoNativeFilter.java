// Stand-in for the native image engine (libPocoNativeFilter, not rebuilt): each filter leaves the
// bitmap it is given as it is and returns 0, except MosaicEffect, which pixelates for real.
package cn.garmevio.image;

import android.graphics.Bitmap;

public class PocoNativeFilter
{
	/** Pixelates the bitmap in place in square blocks of the given size (each block its centre colour). */
	public static int MosaicEffect(Bitmap bmp, int size)
	{
		if(bmp == null || size < 2 || !bmp.isMutable()) return 0;
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] row = new int[w * size];
		for(int y = 0; y < h; y += size)
		{
			int rows = Math.min(size, h - y);
			bmp.getPixels(row, 0, w, 0, y, w, rows);
			for(int x = 0; x < w; x += size)
			{
				int cols = Math.min(size, w - x);
				int c = row[(rows / 2) * w + x + cols / 2];
				for(int j = 0; j < rows; j++)
				{
					java.util.Arrays.fill(row, j * w + x, j * w + x + cols, c);
				}
			}
			bmp.setPixels(row, 0, w, 0, y, w, rows);
		}
		return 0;
	}

	public static int AutoShrinkFace(Bitmap p0, int[] p1, int p2)
	{
		return 0;
	}

	public static int BaseHno(Bitmap p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7)
	{
		return 0;
	}

	public static int CameraSkinBeauty(Bitmap p0, byte[] p1, int p2)
	{
		return 0;
	}

	public static int LightEffectAvoidFace(Bitmap p0, Bitmap p1, int[] p2, int p3)
	{
		return 0;
	}

	public static int MakeUpBenefitLips(Bitmap p0, Bitmap p1, int[] p2, int[] p3, int p4, int p5, int p6)
	{
		return 0;
	}

	public static int MakeUpLipsColor(Bitmap p0, int[] p1, int[] p2, int p3, int p4, int p5)
	{
		return 0;
	}

	public static int MakeUpLipsMask(Bitmap p0, Bitmap p1, int[] p2, int p3, int p4)
	{
		return 0;
	}

	public static int MakeUpLipsTexture(Bitmap p0, Bitmap p1, int[] p2, int[] p3, int p4, int p5, int p6)
	{
		return 0;
	}

	public static int autoRemoveBlemsh(Bitmap p0, int[] p1, int[] p2)
	{
		return 0;
	}

	public static int bigeye(Bitmap p0, int p1, int p2, int p3, int p4, int p5)
	{
		return 0;
	}

	public static int brightEye(Bitmap p0, int p1, int p2, int p3, int p4, int p5)
	{
		return 0;
	}

	public static int circleBlurCompositeV2(Bitmap p0, int[] p1, int p2)
	{
		return 0;
	}

	public static int composite(Bitmap p0, Bitmap p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, int p9, int p10, int p11, int p12)
	{
		return 0;
	}

	public static int compositeNoMaskAlpha(Bitmap p0, Bitmap p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, int p9, int p10, int p11, int p12)
	{
		return 0;
	}

	public static int compositeColorByMask(Bitmap p0, Bitmap p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, int p9, int p10, int p11, int p12, int p13, int p14, int p15)
	{
		return 0;
	}

	public static int crazyBeautyDefault(Bitmap p0, String p1, String p2, int[] p3, int[] p4, int p5, int p6)
	{
		return 0;
	}

	public static int crazyBeautyMicroAdjust(Bitmap p0, Bitmap p1, int p2, String p3, int[] p4, int[] p5, int p6, int p7)
	{
		return 0;
	}

	public static int eyeContactCombine(Bitmap p0, Bitmap p1, int[] p2)
	{
		return 0;
	}

	public static int eyeContactwidth(Bitmap p0, int[] p1, int[] p2)
	{
		return 0;
	}

	public static int eyeContactwidthAd(Bitmap p0, int[] p1, int[] p2)
	{
		return 0;
	}

	public static int eyebrow_resize(Bitmap p0, int[] p1, int p2)
	{
		return 0;
	}

	public static int fakeGlassBeauty(Bitmap p0, int p1, int p2)
	{
		return 0;
	}

	public static int lipstick_imga(Bitmap p0, Bitmap p1, int p2, int[] p3)
	{
		return 0;
	}

	public static int liquefyContinuous(Bitmap p0, int[] p1, int[] p2, int[] p3, int[] p4, int p5)
	{
		return 0;
	}

	public static int littleAndroid(Bitmap p0, int[] p1, int[] p2, int p3)
	{
		return 0;
	}

	public static int littleAndroidF(Bitmap p0, String p1, String p2, int[] p3, int[] p4, int p5)
	{
		return 0;
	}

	public static int makeupFundataion(Bitmap p0, int[] p1, int[] p2, int p3, int p4, int p5)
	{
		return 0;
	}

	public static int manualThinBodyContinuous(Bitmap p0, int[] p1, int[] p2, int[] p3, int p4)
	{
		return 0;
	}

	public static int middAndroid(Bitmap p0, int[] p1, int[] p2, int p3)
	{
		return 0;
	}

	public static int middAndroidF(Bitmap p0, String p1, String p2, int[] p3, int[] p4, int p5)
	{
		return 0;
	}

	public static int moonlightAndroid(Bitmap p0, int[] p1, int[] p2, int p3)
	{
		return 0;
	}

	public static int moonlightAndroidF(Bitmap p0, String p1, String p2, int[] p3, int[] p4, int p5)
	{
		return 0;
	}

	public static int moreBeauteMicroAdjust(Bitmap p0, Bitmap p1, int p2, String p3, int[] p4, int[] p5, int p6)
	{
		return 0;
	}

	public static int normalAndroid(Bitmap p0, int[] p1, int[] p2, int p3)
	{
		return 0;
	}

	public static int normalAndroidF(Bitmap p0, String p1, String p2, int[] p3, int[] p4, int p5)
	{
		return 0;
	}

	public static int pbwarp(Bitmap p0, int[] p1, int[] p2)
	{
		return 0;
	}

	public static int pbwarpTri(Bitmap p0, int[] p1, int[] p2)
	{
		return 0;
	}

	public static int pbwarpTriByArray(Bitmap p0, int[] p1, int[] p2, int[] p3)
	{
		return 0;
	}

	public static int realtimeBeautyDefault(Bitmap p0, String p1, String p2, int[] p3, int[] p4, int p5, int p6)
	{
		return 0;
	}

	public static int realtimeBeautyMicroAdjust(Bitmap p0, Bitmap p1, int p2, String p3, int[] p4, int[] p5, int p6, int p7)
	{
		return 0;
	}

	public static int realtimeBeautyV2(Bitmap p0, String p1, String p2, int[] p3, int[] p4, int p5, int p6, int p7)
	{
		return 0;
	}

	public static int remove_blemish_continuous(Bitmap p0, int[] p1, int[] p2, int p3)
	{
		return 0;
	}

	public static int remove_circle(Bitmap p0, int p1, int p2, int p3, int p4, int p5)
	{
		return 0;
	}

	public static int shapeAll(Bitmap p0, int[] p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, int p9, int p10, int p11, int p12, int p13)
	{
		return 0;
	}

	public static int smile(Bitmap p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7)
	{
		return 0;
	}

	public static int star_circle(Bitmap p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, int p9, int p10, int p11)
	{
		return 0;
	}

	public static int star_oval(Bitmap p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, int p9, int p10, int p11)
	{
		return 0;
	}

	public static int star_v(Bitmap p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, int p9, int p10, int p11)
	{
		return 0;
	}

	public static int userAndroid(Bitmap p0, int p1, int p2, int p3, int[] p4, int[] p5, int p6)
	{
		return 0;
	}

	public static int userAndroidF(Bitmap p0, int p1, int p2, int p3, String p4, String p5, String p6, int[] p7, int[] p8, int p9)
	{
		return 0;
	}
}
