/*
 * Wraps native face-beautifying filters from PocoNativeFilter for ARGB_8888 bitmaps, behind static
 * methods that hand the bitmap to a native routine and return a bitmap reference. Face data comes
 * from PocoFaceInfo and reaches the native side in one of two ways. The first is as pixel int
 * arrays filled by FaceBeautifier.scaleFeaturesToPixels from the face rect and makeup features.
 * The second is as individual rect entries multiplied by the image width or height. Realtime,
 * style and micro-adjust methods also build file paths under StoragePaths.beautifyPath, create
 * their parent directory and pass the paths along. Several of them share beautyStyle_firstSP.img,
 * and all of them read the shared static defaultMode.
 */
package makeup;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;

import cn.garmevio.image.PocoFaceInfo;
import cn.garmevio.image.PocoNativeFilter;

import java.io.File;
import java.util.Arrays;

public class BeautyFilters
{
	/**
	 * Passed as the mode argument to the realtime, crazy, style, user and micro-adjust native
	 * calls. It is public, static and mutable, so a change made by any caller applies to every
	 * later call from every thread of the app; it starts at 1.
	 */
	public static int defaultMode = 1;
	/**
	 * Acts only on a non-null ARGB_8888 bitmap with at least one face, and uses only faceInfo[0].
	 * Any other input returns the bitmap untouched, and the same object comes back in every case.
	 */
	public static Bitmap autoShrinkFace(Bitmap image, PocoFaceInfo[] faceInfo)
	{
		if(image != null && image.getConfig() == Config.ARGB_8888 && faceInfo != null && faceInfo.length > 0)
		{
			// Sized 43 * 2 = 86 ints to match the count handed to scaleFeaturesToPixels, which
			// fills it using the image's width and height.
			int[] pixelPoints = new int[43 * 2];
			float[] normalPoints = faceInfo[0].getMakeUpFeatures();
			FaceBeautifier.scaleFeaturesToPixels(image.getWidth(), image.getHeight(), pixelPoints, normalPoints, 43 * 2);
			PocoNativeFilter.AutoShrinkFace(image, pixelPoints, 12);
		}
		return image;
	}


	/**
	 * Needs a face and a non-zero size, and a null face rect returns the bitmap untouched. Rect
	 * entries 4 to 9 are scaled, even indices by width and odd by height, then truncated by the
	 * int cast. For example, with width 800 and faceRect[4] = 0.2557 the first value is
	 * (int)204.56 = 204. The rect must hold at least 10 entries or the index reads throw.
	 */
	public static Bitmap applyHnoFilter(Bitmap image, PocoFaceInfo faceInfo, int size)
	{
		if(image != null && Config.ARGB_8888 == image.getConfig() && faceInfo != null && size != 0)
		{
			float[] faceRect = faceInfo.getFaceRect();
			if(faceRect == null) return image;
			int width = image.getWidth();
			int height = image.getHeight();

			PocoNativeFilter.BaseHno(image, (int)(faceRect[4] * width), (int)(faceRect[5] * height),
					(int)(faceRect[6] * width), (int)(faceRect[7] * height), (int)(faceRect[8] * width), (int)(faceRect[9] * height), size);
		}
		return image;
	}

	/**
	 * Skips the native call when level is zero or negative or the mask is null. For positive
	 * levels the value passed is level / 2 rounded up. Level 9 gives (int)5.0 = 5, level 8 gives
	 * (int)4.5 = 4, and level 1 gives 1.
	 */
	public static Bitmap cameraSkinBeauty(Bitmap image, byte[] mask, int level)
	{
		if(image != null && image.getConfig() == Config.ARGB_8888 && level > 0 && mask != null)
		{
			PocoNativeFilter.CameraSkinBeauty(image, mask, (int)(level * 0.5 + 0.5));
		}
		return image;
	}

	/**
	 * Unlike most multi-face methods here, which take faceInfo[0], this one picks the face with
	 * the largest rect area. A null or empty face array leaves both pixel arrays at zero, and the
	 * native call still runs. A null or non-ARGB_8888 bitmap skips all work, including directory
	 * creation, and the input is returned.
	 */
	public static Bitmap realtimeSmooth(final Bitmap image, PocoFaceInfo[] faceInfo, int degree, boolean isVideoMode)
	{
		if(image != null && image.getConfig() == Config.ARGB_8888)
		{
			final int[] facePixelRect = new int[10];
			final int[] faceLittleRegion = new int[43 * 2];
			if(faceInfo == null)
			{
				Arrays.fill(facePixelRect, 0);
				Arrays.fill(faceLittleRegion, 0);
			}
			else if(faceInfo.length > 0)
			{
				// Float.MIN_VALUE is the smallest positive float, not the most negative one, so a
				// face whose area product is zero or negative never wins. If no face qualifies,
				// index 0 is kept.
				float maxArea = Float.MIN_VALUE;
				int maxAreaIndex = 0;
				for(int i = 0; i < faceInfo.length; i++) //找出脸积最大的脸
				{
					float[] faceRect = faceInfo[i].getFaceRect();
					if(faceRect != null && faceRect.length == 10)
					{
						// Area is entry 2 times entry 3, and null rects or rects whose length is
						// not exactly 10 are ignored. For example, entries 0.3 and 0.4 give 0.12,
						// which replaces an earlier best of 0.1.
						float icurrSize = faceRect[2] * faceRect[3];
						// The strict comparison means a later face with an equal area does not
						// replace the earlier one.
						if(icurrSize > maxArea)
						{
							maxAreaIndex = i;
							maxArea = icurrSize;
						}
					}
				}
				// The chosen face's rect fills 10 ints and its features fill 86, both scaled with
				// the image's width and height.
				float[] faceRect = faceInfo[maxAreaIndex].getFaceRect();
				float[] faceRegion = faceInfo[maxAreaIndex].getMakeUpFeatures();
				FaceBeautifier.scaleFeaturesToPixels(image.getWidth(), image.getHeight(), facePixelRect, faceRect, 10);
				FaceBeautifier.scaleFeaturesToPixels(image.getWidth(), image.getHeight(), faceLittleRegion, faceRegion, 43 * 2);
			}
			else
			{
				Arrays.fill(facePixelRect, 0);
				Arrays.fill(faceLittleRegion, 0);
			}

			// Both file names sit directly under beautifyPath, so both mkdirs calls target the
			// same directory. Their results are not checked, so the native call runs with these
			// paths even if the directory could not be made.
			String allSpFile = StoragePaths.beautifyPath + "/CameraSmooth_all.img";
			File file = new File(allSpFile);
			File parent = file.getParentFile();
			if(parent != null) {
				parent.mkdirs();
			}

			String firstSpFile = StoragePaths.beautifyPath + "/CameraSmooth_firstSP.img";
			file = new File(firstSpFile);
			parent = file.getParentFile();
			if(parent != null) {
				parent.mkdirs();
			}

			// isVideoMode is turned into 1 or 0 for the native int flag, and degree is passed
			// unchanged. The CameraSmooth file names are used only by this method.
			PocoNativeFilter.realtimeBeautyV2(image, firstSpFile, allSpFile, facePixelRect, faceLittleRegion, defaultMode, degree, isVideoMode ? 1 : 0);
		}
		return image;
	}

	


	/**
	 * Uses only faceInfo[0]. Unlike realtimeSmooth, it returns null rather than the input for a
	 * null or non-ARGB_8888 bitmap.
	 */
	public static Bitmap realtimeBeautyDefault(final Bitmap image, PocoFaceInfo[] faceInfo, boolean isVideoMode)
	{
		if(image != null && image.getConfig() == Config.ARGB_8888)
		{
			final int[] facePixelRect = new int[10];
			final int[] faceLittleRegion = new int[43 * 2];

			if(faceInfo == null)
			{
				Arrays.fill(facePixelRect, 0);
				Arrays.fill(faceLittleRegion, 0);
			}
			else if(faceInfo.length > 0)
			{
				float[] faceRect = faceInfo[0].getFaceRect();
				float[] faceRegion = faceInfo[0].getMakeUpFeatures();
				FaceBeautifier.scaleFeaturesToPixels(image.getWidth(), image.getHeight(), facePixelRect, faceRect, 10);
				FaceBeautifier.scaleFeaturesToPixels(image.getWidth(), image.getHeight(), faceLittleRegion, faceRegion, 43 * 2);
			}
			else
			{
				Arrays.fill(facePixelRect, 0);
				Arrays.fill(faceLittleRegion, 0);
			}

			// The all file name is unique to this method. The firstSP name below is the same path
			// that realtimeBeautyMicroAdjust, the crazy methods, the video styles and
			// moreBeautyMicroAdjust pass, so they all meet on one file on disk.
			String allSpFile = StoragePaths.beautifyPath + "/realtime_beauty_file_all.img";
			File file = new File(allSpFile);
			File parent = file.getParentFile();
			if(parent != null)
			{
				parent.mkdirs();
			}
			String firstSpFile = StoragePaths.beautifyPath + "/beautyStyle_firstSP.img";
			file = new File(firstSpFile);
			parent = file.getParentFile();
			if(parent != null)
			{
				parent.mkdirs();
			}
			PocoNativeFilter.realtimeBeautyDefault(image, firstSpFile, allSpFile, facePixelRect, faceLittleRegion, defaultMode, isVideoMode ? 1 : 0);

			return image;
		}
		return null;
	}

	/**
	 * Chooses the largest face the same way as realtimeSmooth, but does nothing at all when there
	 * are no faces. The input bitmap is returned in every case.
	 */
	public static Bitmap autoRemoveBlemish(Bitmap image, PocoFaceInfo[] faceInfo)
	{
		if(image != null && Config.ARGB_8888 == image.getConfig() && faceInfo != null && faceInfo.length > 0)
		{
			float maxArea = Float.MIN_VALUE;
			int maxAreaIndex = 0;
			for(int i = 0; i < faceInfo.length; i++) //找出脸积最大的脸
			{
				float[] faceRect = faceInfo[i].getFaceRect();
				if(faceRect != null && faceRect.length == 10)
				{
					float icurrSize = faceRect[2] * faceRect[3];
					if(icurrSize > maxArea)
					{
						maxAreaIndex = i;
						maxArea = icurrSize;
					}
				}
			}
			float[] faceRegion = faceInfo[maxAreaIndex].getMakeUpFeatures();
			float[] faceRect = faceInfo[maxAreaIndex].getFaceRect();
			// Both arrays are checked, because the index-0 fallback can select a face whose rect
			// or features are null. If either is null, the native call is skipped and the image
			// comes back untouched.
			if(faceRegion != null && faceRect != null)
			{
				final int[] facePixelRect = new int[10];
				final int[] faceLittleRegion = new int[43 * 2];
				FaceBeautifier.scaleFeaturesToPixels(image.getWidth(), image.getHeight(), facePixelRect, faceRect, 10);
				FaceBeautifier.scaleFeaturesToPixels(image.getWidth(), image.getHeight(), faceLittleRegion, faceRegion, 43 * 2);
				PocoNativeFilter.autoRemoveBlemsh(image, facePixelRect, faceLittleRegion);
			}
		}
		return image;
	}

	/**
	 * Scales only rect entries 4 to 7, even indices by width and odd by height. A degree of 0 or a
	 * null rect returns the bitmap unchanged, while negative degrees pass through as they are.
	 */
	public static Bitmap bigEye(Bitmap image, PocoFaceInfo faceInfo, int degree)
	{
		if(image != null && Config.ARGB_8888 == image.getConfig() && faceInfo != null && degree != 0)
		{
			float[] faceRect = faceInfo.getFaceRect();
			if(faceRect == null) return image;
			int width = image.getWidth();
			int height = image.getHeight();

			PocoNativeFilter.bigeye(image, (int)(faceRect[4] * width), (int)(faceRect[5] * height),
					(int)(faceRect[6] * width), (int)(faceRect[7] * height), degree);
		}
		return image;
	}
	/**
	 * 少即是多微调
	 * @param oldImage 处理前的图片
	 * @param newImage 处理后的图片
	 */
	public static Bitmap moreBeautyMicroAdjust(Bitmap oldImage, Bitmap newImage,
			PocoFaceInfo[] faceInfo, int beautiLevel)
	{
		// Neither bitmap's pixel format is checked here. A level of exactly 100 returns newImage
		// without any native call, and every other value goes to the native adjust.
		if(oldImage != null && newImage != null)
		{
			if(100 == beautiLevel) //完全原图时
			{
				return newImage;
			}
			final int[] facePixelRect = new int[10];
			final int[] faceLittleRegion = new int[43 * 2];

			if(faceInfo == null)
			{
				Arrays.fill(facePixelRect, 0);
				Arrays.fill(faceLittleRegion, 0);
			}
			else if(faceInfo.length > 0)
			{
				float[] faceRect = faceInfo[0].getFaceRect();
				float[] faceRegion = faceInfo[0].getMakeUpFeatures();
				// Pixel arrays are scaled with oldImage's width and height, not newImage's.
				FaceBeautifier.scaleFeaturesToPixels(oldImage.getWidth(), oldImage.getHeight(), facePixelRect, faceRect, 10);
				FaceBeautifier.scaleFeaturesToPixels(oldImage.getWidth(), oldImage.getHeight(), faceLittleRegion, faceRegion, 43 * 2);
			}
			else
			{
				Arrays.fill(facePixelRect, 0);
				Arrays.fill(faceLittleRegion, 0);
			}

			String firstSpKeepFile = StoragePaths.beautifyPath + "/beautyStyle_firstSP.img";
			File file = new File(firstSpKeepFile);
			File parent = file.getParentFile();
			if(parent != null) {
				parent.mkdirs();
			}

			// Passes the shared firstSP path and returns newImage, the object given to the native
			// call as its second bitmap. If either bitmap is null, the method returns null.
			PocoNativeFilter.moreBeauteMicroAdjust(oldImage, newImage,beautiLevel,firstSpKeepFile, facePixelRect, faceLittleRegion, defaultMode);

			return newImage;
		}
		return null;
	}

	/**
	 * Scales rect entries 4 to 7 the same way as bigEye. Zero degree or a null rect returns the
	 * bitmap untouched.
	 */
	public static Bitmap brightEye(Bitmap image, PocoFaceInfo faceInfo, int degree)
	{
		if(image != null && Config.ARGB_8888 == image.getConfig() && faceInfo != null && degree != 0)
		{
			float[] faceRect = faceInfo.getFaceRect();
			if(faceRect == null) return image;
			int width = image.getWidth();
			int height = image.getHeight();

			PocoNativeFilter.brightEye(image, (int)(faceRect[4] * width), (int)(faceRect[5] * height),
					(int)(faceRect[6] * width), (int)(faceRect[7] * height), degree);
		}
		return image;
	}

	/**
	 * 疯狂美型
	 * @param image 原图
	 * @param faceInfo	人脸坐标信息
	 * @param isVideoMode 处理照片or视频
	 */
	public  static  Bitmap crazyBeautyDefault(final Bitmap image, PocoFaceInfo[] faceInfo, boolean isVideoMode)
	{
		// Follows the same flow as realtimeBeautyDefault, with a crazy-specific all file and the
		// shared firstSP file. A null or non-ARGB_8888 bitmap returns null.
		if (image != null && image.getConfig() == Config.ARGB_8888 ){
			final int[] facePixelRect = new int[10];
			final int[] faceLittleRegion = new int[43 * 2];

			if(faceInfo == null){
				Arrays.fill(facePixelRect, 0);
				Arrays.fill(faceLittleRegion, 0);
			}else if(faceInfo.length > 0){
				float[] faceRect = faceInfo[0].getFaceRect();
				float[] faceRegion = faceInfo[0].getMakeUpFeatures();
				FaceBeautifier.scaleFeaturesToPixels(image.getWidth(), image.getHeight(), facePixelRect, faceRect, 10);
				FaceBeautifier.scaleFeaturesToPixels(image.getWidth(), image.getHeight(), faceLittleRegion, faceRegion, 43 * 2);
			}else{
				Arrays.fill(facePixelRect, 0);
				Arrays.fill(faceLittleRegion, 0);
			}

			String allSpFile = StoragePaths.beautifyPath + "/"+ "crazy_beauty_file_all.img";
			File file = new File(allSpFile);
			File parent = file.getParentFile();
			if (parent != null){
				parent.mkdirs();
			}

			String fisrtKeepFile = StoragePaths.beautifyPath + "/beautyStyle_firstSP.img";
			file = new File(fisrtKeepFile);
			parent = file.getParentFile();
			if(parent != null){
				parent.mkdirs();
			}

			// The mode and video flag come last, with video mode sent as 1 and photo mode as 0.
			PocoNativeFilter.crazyBeautyDefault(image, fisrtKeepFile, allSpFile, facePixelRect, faceLittleRegion, defaultMode, isVideoMode ? 1 : 0);
			return image;
		}
		return null;
	}

	/**
	 * 美容微调功能
	 * @param oldImage 处理前的图片
	 * @param newImage 处理后的图片
	 * @param faceInfo	人脸信息
	 * @param beautiLevel 美容程度,其中100为完全原图
	 * @param isVideoMode 是否视频
	 */
	public static Bitmap crazyBeautyMicroAdjust(final Bitmap oldImage, final Bitmap newImage, PocoFaceInfo[] faceInfo, int beautiLevel, boolean isVideoMode){
		// No pixel-format check is made. Any level of 100 or more returns newImage untouched, so
		// 120 skips the native call while 99 runs it.
		if (oldImage != null && newImage != null )
		{
			if (100 <= beautiLevel) //完全原图时
			{
				return newImage;
			}
			final int[] facePixelRect = new int[10];
			final int[] faceLittleRegion = new int[43 * 2];

			if (faceInfo == null)
			{
				Arrays.fill(facePixelRect, 0);
				Arrays.fill(faceLittleRegion, 0);
			}
			else if (faceInfo.length > 0)
			{
				float[] faceRect = faceInfo[0].getFaceRect();
				float[] faceRegion = faceInfo[0].getMakeUpFeatures();
				// Arrays are scaled with oldImage's dimensions, exactly as in the other
				// micro-adjust methods.
				FaceBeautifier.scaleFeaturesToPixels(oldImage.getWidth(), oldImage.getHeight(), facePixelRect, faceRect, 10);
				FaceBeautifier.scaleFeaturesToPixels(oldImage.getWidth(), oldImage.getHeight(), faceLittleRegion, faceRegion, 43 * 2);
			}
			else
			{
				Arrays.fill(facePixelRect, 0);
				Arrays.fill(faceLittleRegion, 0);
			}

			String fisrtKeepFile = StoragePaths.beautifyPath + "/beautyStyle_firstSP.img";
			File file = new File(fisrtKeepFile);
			File parent = file.getParentFile();
			if(parent != null)
			{
				parent.mkdirs();
			}

			// Takes the shared firstSP path together with the level and video flag, then returns
			// newImage. A null bitmap in either slot gives null.
			PocoNativeFilter.crazyBeautyMicroAdjust(oldImage, newImage, beautiLevel, fisrtKeepFile, facePixelRect, faceLittleRegion, defaultMode, isVideoMode ? 1 : 0);
			return newImage;
		}
		return null;
	}

	/**
	 * Video mode calls the F variant, which also takes the firstSP path and a style-specific file.
	 * Photo mode passes only the arrays and mode, so no directories are created. Unlike middStyle,
	 * moonlightStyle and normalStyle, this method returns the input even when it is null or not
	 * ARGB_8888.
	 */
	public static Bitmap littleStyle(Bitmap image, PocoFaceInfo[] faceInfo, boolean isVideoMode)
	{
		if(image != null && image.getConfig() == Config.ARGB_8888)
		{
			final int[] facePixelRect = new int[10];
			final int[] faceLittleRegion = new int[43 * 2];

			if(faceInfo == null)
			{
				Arrays.fill(facePixelRect, 0);
				Arrays.fill(faceLittleRegion, 0);
			}
			else if(faceInfo.length > 0)
			{
				float[] faceRect = faceInfo[0].getFaceRect();
				float[] faceRegion = faceInfo[0].getMakeUpFeatures();
				FaceBeautifier.scaleFeaturesToPixels(image.getWidth(), image.getHeight(), facePixelRect, faceRect, 10);
				FaceBeautifier.scaleFeaturesToPixels(image.getWidth(), image.getHeight(), faceLittleRegion, faceRegion, 43 * 2);
			}
			else
			{
				Arrays.fill(facePixelRect, 0);
				Arrays.fill(faceLittleRegion, 0);
			}
			// The mkdirs work happens only on this branch, because only the F routine receives
			// file paths.
			if(isVideoMode)
			{
				String allSpFile = StoragePaths.beautifyPath + "/beautyStyle_little" +".img";
				File file = new File(allSpFile);
				File parent = file.getParentFile();
				if(parent != null)
				{
					parent.mkdirs();
				}
				String firstSpFile = StoragePaths.beautifyPath + "/beautyStyle_firstSP.img";
				file = new File(firstSpFile);
				parent = file.getParentFile();
				if(parent != null)
				{
					parent.mkdirs();
				}

				PocoNativeFilter.littleAndroidF(image, firstSpFile, allSpFile, facePixelRect, faceLittleRegion,defaultMode);
			}
			else
			{
				PocoNativeFilter.littleAndroid(image, facePixelRect, faceLittleRegion,  defaultMode);
			}
		}
		return image;
	}

	/**
	 * Same branch structure as littleStyle with its own style file, but it returns null for a null
	 * or non-ARGB_8888 bitmap.
	 */
	public static Bitmap middStyle(Bitmap image,PocoFaceInfo[] faceInfo, boolean isVideoMode)
	{
		if(image != null && image.getConfig() == Config.ARGB_8888)
		{
			final int[] facePixelRect = new int[10];
			final int[] faceLittleRegion = new int[43 * 2];

			if(faceInfo == null)
			{
				Arrays.fill(facePixelRect, 0);
				Arrays.fill(faceLittleRegion, 0);
			}
			else if(faceInfo.length > 0)
			{
				float[] faceRect = faceInfo[0].getFaceRect();
				float[] faceRegion = faceInfo[0].getMakeUpFeatures();
				FaceBeautifier.scaleFeaturesToPixels(image.getWidth(), image.getHeight(), facePixelRect, faceRect, 10);
				FaceBeautifier.scaleFeaturesToPixels(image.getWidth(), image.getHeight(), faceLittleRegion, faceRegion, 43 * 2);
			}
			else
			{
				Arrays.fill(facePixelRect, 0);
				Arrays.fill(faceLittleRegion, 0);
			}
			// The video branch prepares a midd-specific file plus the shared firstSP path, while
			// the photo branch passes only the arrays and mode.
			if(isVideoMode)
			{
				String allSpFile = StoragePaths.beautifyPath + "/beautyStyle_midd" +".img";
				File file = new File(allSpFile);
				File parent = file.getParentFile();
				if(parent != null)
				{
					parent.mkdirs();
				}
				String firstSpFile = StoragePaths.beautifyPath + "/beautyStyle_firstSP.img";
				file = new File(firstSpFile);
				parent = file.getParentFile();
				if(parent != null)
				{
					parent.mkdirs();
				}
				PocoNativeFilter.middAndroidF(image, firstSpFile, allSpFile, facePixelRect, faceLittleRegion, defaultMode);
			}
			else
			{
				PocoNativeFilter.middAndroid(image, facePixelRect, faceLittleRegion, defaultMode);
			}
			return image;
		}
		return null;
	}

	/**
	 * Same branch structure as middStyle with a moonlight-specific file, and it also returns null
	 * on a null or non-ARGB_8888 bitmap.
	 */
	public static Bitmap moonlightStyle(Bitmap image,PocoFaceInfo[] faceInfo, boolean isVideoMode)
	{
		if(image != null && image.getConfig() == Config.ARGB_8888)
		{
			final int[] facePixelRect = new int[10];
			final int[] faceLittleRegion = new int[43 * 2];

			if(faceInfo == null)
			{
				Arrays.fill(facePixelRect, 0);
				Arrays.fill(faceLittleRegion, 0);
			}
			else if(faceInfo.length > 0)
			{
				float[] faceRect = faceInfo[0].getFaceRect();
				float[] faceRegion = faceInfo[0].getMakeUpFeatures();
				FaceBeautifier.scaleFeaturesToPixels(image.getWidth(), image.getHeight(), facePixelRect, faceRect, 10);
				FaceBeautifier.scaleFeaturesToPixels(image.getWidth(), image.getHeight(), faceLittleRegion, faceRegion, 43 * 2);
			}
			else
			{
				Arrays.fill(facePixelRect, 0);
				Arrays.fill(faceLittleRegion, 0);
			}
			if(isVideoMode)
			{
				String allSpFile = StoragePaths.beautifyPath + "/beautyStyle_moonlight" +".img";
				File file = new File(allSpFile);
				File parent = file.getParentFile();
				if(parent != null)
				{
					parent.mkdirs();
				}
				String firstSpFile = StoragePaths.beautifyPath + "/beautyStyle_firstSP.img";
				file = new File(firstSpFile);
				parent = file.getParentFile();
				if(parent != null)
				{
					parent.mkdirs();
				}
				PocoNativeFilter.moonlightAndroidF(image, firstSpFile, allSpFile, facePixelRect, faceLittleRegion, defaultMode);
			}
			else
			{
				PocoNativeFilter.moonlightAndroid(image, facePixelRect, faceLittleRegion, defaultMode);
			}
			return image;
		}
		return null;
	}

	/**
	 * Requires a non-null image, since getConfig is called on it directly. A non-ARGB_8888 bitmap
	 * returns null.
	 */
	public static Bitmap normalStyle(Bitmap image, PocoFaceInfo[] faceInfo, boolean isVideoMode)
	{
		if(image.getConfig() == Config.ARGB_8888)
		{
			final int[] facePixelRect = new int[10];
			final int[] faceLittleRegion = new int[43 * 2];

			if(faceInfo == null)
			{
				Arrays.fill(facePixelRect, 0);
				Arrays.fill(faceLittleRegion, 0);
			}
			else if(faceInfo.length > 0)
			{
				float[] faceRect = faceInfo[0].getFaceRect();
				float[] faceRegion = faceInfo[0].getMakeUpFeatures();
				FaceBeautifier.scaleFeaturesToPixels(image.getWidth(), image.getHeight(), facePixelRect, faceRect, 10);
				FaceBeautifier.scaleFeaturesToPixels(image.getWidth(), image.getHeight(), faceLittleRegion, faceRegion, 43 * 2);
			}
			else
			{
				Arrays.fill(facePixelRect, 0);
				Arrays.fill(faceLittleRegion, 0);
			}
			// The video branch uses a normal-specific file plus the shared firstSP path, and the
			// photo branch needs no files.
			if(isVideoMode)
			{
				String allSpFile = StoragePaths.beautifyPath + "/beautyStyle_normal" +".img";
				File file = new File(allSpFile);
				File parent = file.getParentFile();
				if(parent != null)
				{
					parent.mkdirs();
				}
				String firstSpFile = StoragePaths.beautifyPath + "/beautyStyle_firstSP.img";
				file = new File(firstSpFile);
				parent = file.getParentFile();
				if(parent != null)
				{
					parent.mkdirs();
				}

				PocoNativeFilter.normalAndroidF(image, firstSpFile, allSpFile, facePixelRect, faceLittleRegion, defaultMode);
			}
			else
			{
				PocoNativeFilter.normalAndroid(image, facePixelRect, faceLittleRegion, defaultMode);
			}
			return image;
		}
		return null;
	}



	/**
	 * 自定义风格
	 * @param image  原图
	 * @param faceInfo 人脸坐标信息
	 * @param smoothLevel  磨皮
	 * @param brightness  亮白
	 * @param saturability  饱和度
	 * @param isVideoMode  处理图片or视频
	 */
	public static Bitmap userStyle(final Bitmap image, final PocoFaceInfo[] faceInfo,
			final int smoothLevel, final int brightness, final int saturability, final boolean isVideoMode)
	{
		// The three tuning values are passed unscaled to both the video and the photo native
		// routine. A null or non-ARGB_8888 bitmap returns null.
		if(image != null && image.getConfig() == Config.ARGB_8888)
		{
			final int[] facePixelRect = new int[10];
			final int[] faceLittleRegion = new int[43 * 2];
			if(faceInfo == null)
			{
				Arrays.fill(facePixelRect, 0);
				Arrays.fill(faceLittleRegion, 0);
			}
			else if(faceInfo.length > 0)
			{
				float[] faceRect = faceInfo[0].getFaceRect();
				float[] faceRegion = faceInfo[0].getMakeUpFeatures();
				FaceBeautifier.scaleFeaturesToPixels(image.getWidth(), image.getHeight(), facePixelRect, faceRect, 10);
				FaceBeautifier.scaleFeaturesToPixels(image.getWidth(), image.getHeight(), faceLittleRegion, faceRegion, 43 * 2);
			}
			else
			{
				Arrays.fill(facePixelRect, 0);
				Arrays.fill(faceLittleRegion, 0);
			}
			// Video mode prepares three paths: the shared firstSP file plus user low and back
			// files that only this method uses, all under the same directory.
			if(isVideoMode)
			{
				String firstSpFile = StoragePaths.beautifyPath + "/beautyStyle_firstSP.img";
				File file = new File(firstSpFile);
				File parent = file.getParentFile();
				if(parent != null)
				{
					parent.mkdirs();
				}
				String lowSpFile = StoragePaths.beautifyPath + "/beautyStyle_user_low.img";
				file = new File(lowSpFile);
				parent = file.getParentFile();
				if(parent != null)
				{
					parent.mkdirs();
				}
				String backSpFile = StoragePaths.beautifyPath + "/beautyStyle_user_back.img";
				file = new File(backSpFile);
				parent = file.getParentFile();
				if(parent != null)
				{
					parent.mkdirs();
				}
				PocoNativeFilter.userAndroidF(image, smoothLevel, brightness, saturability, firstSpFile, lowSpFile, backSpFile, facePixelRect, faceLittleRegion, defaultMode);
			}
			else
			{
				// Photo mode gets the same tuning values and arrays but no file paths.
				PocoNativeFilter.userAndroid(image, smoothLevel, brightness, saturability, facePixelRect, faceLittleRegion, defaultMode);
			}
			return image;
		}
		return null;
	}

	/**
	 * 美容微调
	 * @param oldImage 处理前的图片
	 * @param newImage 处理后的图片
	 * @param faceInfo 人脸坐标信息
	 * @param beautiLevel 美容程度,其中100为完全原图
	 * @param isVideoMode 是否视频
	 */
	public static Bitmap realtimeBeautyMicroAdjust(final Bitmap oldImage, final Bitmap newImage, PocoFaceInfo[] faceInfo, int beautiLevel, boolean isVideoMode)
	{
		// Any level of 100 or more returns newImage with no native call, and no pixel-format check
		// is made. It passes the same firstSP path as realtimeBeautyDefault.
		if(oldImage != null && newImage != null )
		{
			if(100 <= beautiLevel) //完全原图时
			{
				return newImage;
			}
			final int[] facePixelRect = new int[10];
			final int[] faceLittleRegion = new int[43 * 2];

			if(faceInfo == null)
			{
				Arrays.fill(facePixelRect, 0);
				Arrays.fill(faceLittleRegion, 0);
			}
			else if(faceInfo.length > 0)
			{
				float[] faceRect = faceInfo[0].getFaceRect();
				float[] faceRegion = faceInfo[0].getMakeUpFeatures();
				FaceBeautifier.scaleFeaturesToPixels(oldImage.getWidth(), oldImage.getHeight(), facePixelRect, faceRect, 10);
				FaceBeautifier.scaleFeaturesToPixels(oldImage.getWidth(), oldImage.getHeight(), faceLittleRegion, faceRegion, 43 * 2);
			}
			else
			{
				Arrays.fill(facePixelRect, 0);
				Arrays.fill(faceLittleRegion, 0);
			}

			String firstSpKeepFile = StoragePaths.beautifyPath + "/beautyStyle_firstSP.img";
			File file = new File(firstSpKeepFile);
			File parent = file.getParentFile();
			if(parent != null)
			{
				parent.mkdirs();
			}

			// The level, firstSP path, arrays, mode and video flag go to the native adjust, and
			// newImage is returned.
			PocoNativeFilter.realtimeBeautyMicroAdjust(oldImage, newImage, beautiLevel, firstSpKeepFile, facePixelRect, faceLittleRegion, defaultMode, isVideoMode ? 1 : 0);
			return newImage;
		}
		return null;
	}




	/**
	 * Scales rect entries 4 to 7 like bigEye. A zero degree or a null rect leaves the bitmap
	 * untouched, and the same object is returned.
	 */
	public static Bitmap removeCircle(Bitmap image, PocoFaceInfo faceInfo, int degree)
	{
		if(image != null && Config.ARGB_8888 == image.getConfig() && faceInfo != null && degree != 0)
		{
			float[] faceRect = faceInfo.getFaceRect();
			if(faceRect == null) return image;
			int width = image.getWidth();
			int height = image.getHeight();

			PocoNativeFilter.remove_circle(image, (int)(faceRect[4] * width), (int)(faceRect[5] * height),
					(int)(faceRect[6] * width), (int)(faceRect[7] * height), degree);
		}
		return image;
	}

	/**
	 * Scales rect entries 4 to 9 like applyHnoFilter, so the rect must hold at least 10 entries.
	 */
	public static Bitmap smile(Bitmap image, PocoFaceInfo faceInfo, int degree)
	{
		if(image != null && Config.ARGB_8888 == image.getConfig() && faceInfo != null && degree != 0)
		{
			float[] faceRect = faceInfo.getFaceRect();
			if(faceRect == null) return image;
			int width = image.getWidth();
			int height = image.getHeight();

			PocoNativeFilter.smile(image, (int)(faceRect[4] * width), (int)(faceRect[5] * height),
					(int)(faceRect[6] * width), (int)(faceRect[7] * height), (int)(faceRect[8] * width), (int)(faceRect[9] * height), degree);
		}
		return image;
	}

	/**
	 * The rect array goes through computeFaceRect before any entry is read, so whatever it leaves
	 * in entries 0 to 9 is what gets scaled, even indices by width and odd by height.
	 */
	public static Bitmap starCircle(Bitmap image, PocoFaceInfo faceInfo, int degree)
	{
		if(image != null && Config.ARGB_8888 == image.getConfig() && faceInfo != null && degree != 0)
		{
			float[] faceRect = faceInfo.getFaceRect();
			if(faceRect == null) return image;
			FaceBeautifier.computeFaceRect(faceRect);
			int width = image.getWidth();
			int height = image.getHeight();

			// Degree is divided by 5 and rounded half up. So 12 gives (int)2.9 = 2 and 13 gives
			// (int)3.1 = 3, while degrees 1 and 2 pass the non-zero check yet arrive as 0.
			PocoNativeFilter.star_circle(image, (int)(faceRect[0] * width), (int)(faceRect[1] * height),
					(int)(faceRect[2] * width), (int)(faceRect[3] * height), (int)(faceRect[4] * width), (int)(faceRect[5] * height), (int)(faceRect[6] * width), (int)(faceRect[7] * height),
					(int)(faceRect[8] * width), (int)(faceRect[9] * height), (int)(degree / 5.0f + 0.5));
		}
		return image;
	}

	/**
	 * Same rect preparation, ten-entry scaling and degree rounding as starCircle; only the native
	 * routine differs.
	 */
	public static Bitmap starOval(Bitmap image, PocoFaceInfo faceInfo, int degree)
	{
		if(image != null && Config.ARGB_8888 == image.getConfig() && faceInfo != null && degree != 0)
		{
			float[] faceRect = faceInfo.getFaceRect();
			if(faceRect == null) return image;
			FaceBeautifier.computeFaceRect(faceRect);
			int width = image.getWidth();
			int height = image.getHeight();

			PocoNativeFilter.star_oval(image, (int)(faceRect[0] * width), (int)(faceRect[1] * height),
					(int)(faceRect[2] * width), (int)(faceRect[3] * height), (int)(faceRect[4] * width), (int)(faceRect[5] * height), (int)(faceRect[6] * width), (int)(faceRect[7] * height),
					(int)(faceRect[8] * width), (int)(faceRect[9] * height), (int)(degree / 5.0f + 0.5));
		}
		return image;
	}

	/**
	 * Same preparation as starCircle and starOval, with the rect passed through computeFaceRect
	 * first and degree divided by 5 and rounded.
	 */
	public static Bitmap starV(Bitmap image, PocoFaceInfo faceInfo, int degree)
	{
		if(image != null && Config.ARGB_8888 == image.getConfig() && faceInfo != null && degree != 0)
		{
			float[] faceRect = faceInfo.getFaceRect();
			if(faceRect == null) return image;
			FaceBeautifier.computeFaceRect(faceRect);
			int width = image.getWidth();
			int height = image.getHeight();

			PocoNativeFilter.star_v(image, (int)(faceRect[0] * width), (int)(faceRect[1] * height),
					(int)(faceRect[2] * width), (int)(faceRect[3] * height), (int)(faceRect[4] * width), (int)(faceRect[5] * height), (int)(faceRect[6] * width), (int)(faceRect[7] * height),
					(int)(faceRect[8] * width), (int)(faceRect[9] * height), (int)(degree / 5.0f + 0.5));
		}
		return image;
	}
}
