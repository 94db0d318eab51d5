/*
 * Decodes images from a file path, a byte array, a resource id, or an existing Bitmap, within size
 * limits and a memory budget. DecodeImage runs a bounds-only pass, picks a sample size for the
 * requested box, then decodes, retrying with larger samples on OutOfMemoryError. DecodeFile and
 * DecodeByteArr send data that starts with an eight-byte signature, or is JPEG or small PNG, to
 * ImageUtils readers, and the rest to BitmapFactory. DecodeFinalImage and DecodeShowImage clamp
 * the limits, then pass the result through BitmapUtils2.transform when rotation, flip, proportion,
 * size or pixel format require it.
 */
package cn.garmevio.imagecore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.FileInputStream;

import app.util3.BitmapUtils2;
import app.util3.FileUtils2;
import app.util3.ScreenUtils;

public class Utils
{
	/**
	 * Hard cap for each side; negative or larger limits passed in are replaced with it.
	 */
	public static int MAX_SIZE = 4096;
	/**
	 * Default cap for display decoding, further bounded by the screen size.
	 */
	public static int MAX_SHOW_SIZE = 1280;

	/**
	 * With inJustDecodeBounds set, this only fills opt's size fields and returns null. Otherwise
	 * it decodes JPEG through ImageUtils.DecodeJpg at opt's sample size and other formats through
	 * BitmapFactory with opt. Data that begins with the eight-byte signature is not decoded here
	 * and yields null.
	 */
	public static Bitmap DecodeByteArr(byte [] byte_arr, BitmapFactory.Options opt)
	{
		Bitmap bmp = null;

		if(opt == null || !opt.inJustDecodeBounds)
		{
			if(byte_arr != null && (byte_arr[0] != 0x46 || byte_arr[1] != 0x41 || byte_arr[2] != 0x53 || byte_arr[3] != 0x54 || byte_arr[4] != 0x42 || byte_arr[5] != 0x4d || byte_arr[6] != 0x50 || byte_arr[7] != 0))
			{
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(byte_arr, 0, byte_arr.length, option);
				String mimeType = option.outMimeType;
				if(mimeType != null && mimeType.equals("image/jpeg"))
				{
					bmp = ImageUtils.DecodeJpg(byte_arr, (opt != null)?opt.inSampleSize:1);
				}
				else
				{
					bmp = BitmapFactory.decodeByteArray(byte_arr, 0, byte_arr.length, opt);
				}
			}
		}
		else
		{
			if(byte_arr != null)
			{
				try
				{
					if(byte_arr[0] == 0x46 && byte_arr[1] == 0x41 && byte_arr[2] == 0x53 && byte_arr[3] == 0x54 && byte_arr[4] == 0x42 && byte_arr[5] == 0x4d && byte_arr[6] == 0x50 && byte_arr[7] == 0)
					{
						// Bytes 8–11 and 12–15 hold little-endian ints, height then width: bytes
						// 00 04 00 00 give 1024.
						opt.outHeight = (byte_arr[8] & 0xff) | ((byte_arr[9] & 0xff) << 8) | ((byte_arr[10] & 0xff) << 16) | ((byte_arr[11] & 0xff) << 24);
						opt.outWidth = (byte_arr[12] & 0xff) | ((byte_arr[13] & 0xff) << 8) | ((byte_arr[14] & 0xff) << 16) | ((byte_arr[15] & 0xff) << 24);
					}
					else
					{
						BitmapFactory.decodeByteArray(byte_arr, 0, byte_arr.length, opt);
					}
				}
				catch(Throwable ex)
				{
					ex.printStackTrace();
				}
			}
			// A zero or negative sample size is normalised to 1.
			if(opt.inSampleSize < 1) opt.inSampleSize = 1;
		}

		//转换类型
		if(bmp != null && !bmp.isMutable()) bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);

		return bmp;
	}

	/**
	 * Decodes from a path and returns null for an empty path. The reader is chosen by file
	 * content: signature files, JPEG, and PNG under 2000 px on both sides use ImageUtils readers
	 * at opt's sample size; everything else uses BitmapFactory with opt. Only the JPEG branch
	 * honours auto_rotation, applying the EXIF rotation and flip after decoding.
	 */
	public static Bitmap DecodeFile(String file_path, BitmapFactory.Options opt, boolean auto_rotation)
	{
		Bitmap bmp = null;
		boolean need_transform = false;

		if(TextUtils.isEmpty(file_path)) return null;

		if(opt == null || !opt.inJustDecodeBounds)
		{
			boolean b = ImageUtils.CheckIfFastBmp(file_path) != 0;
			if(b)
			{
				bmp = ImageUtils.ReadFastBmp(file_path, (opt != null)?opt.inSampleSize:1);
			}
			else if(ImageUtils.CheckIfJpg(file_path) != 0)
			{
				bmp = ImageUtils.ReadJpg(file_path, (opt != null)?opt.inSampleSize:1);
				need_transform = auto_rotation;
			}
			else if(ImageUtils.CheckIfPng(file_path) != 0)
			{
				BitmapFactory.Options pngOpt = new BitmapFactory.Options();
				pngOpt.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file_path, pngOpt);
				// The bounds are read first: a 1999x1999 PNG goes to ReadPng, while a 2000-wide
				// one goes to BitmapFactory.
				if(pngOpt.outWidth > 0 && pngOpt.outWidth < 2000 && pngOpt.outHeight > 0 && pngOpt.outHeight < 2000)
				{
					bmp = ImageUtils.ReadPng(file_path, (opt != null)?opt.inSampleSize:1);
				}
				else
				{
					bmp = BitmapFactory.decodeFile(file_path, opt);
				}
			}
			else
			{
				bmp = BitmapFactory.decodeFile(file_path, opt);
			}
		}
		else
		{
			boolean b = ImageUtils.CheckIfFastBmp(file_path) != 0;
			if(b)
			{
				FileInputStream fis = null;
				try
				{
					fis = new FileInputStream(file_path);
					if(fis.read() == 0x46 && fis.read() == 0x41 && fis.read() == 0x53 && fis.read() == 0x54 && fis.read() == 0x42 && fis.read() == 0x4d && fis.read() == 0x50 && fis.read() == 0)
					{
						// read() returns one unsigned byte, so the same little-endian layout as in
						// DecodeByteArr needs no masking.
						opt.outHeight = fis.read() | (fis.read() << 8) | (fis.read() << 16) | (fis.read() << 24);
						opt.outWidth = fis.read() | (fis.read() << 8) | (fis.read() << 16) | (fis.read() << 24);
					}
					fis.close();
				}
				catch(Throwable ex)
				{
					ex.printStackTrace();
				}
				finally
				{
					if(fis != null)
					{
						try
						{
							fis.close();
						}
						catch(Throwable ex)
						{
							ex.printStackTrace();
						}
					}
				}
			}
			else
			{
				BitmapFactory.decodeFile(file_path, opt);
			}
			if(opt.inSampleSize < 1) opt.inSampleSize = 1;
		}

		if(need_transform)
		{
			int[] exif = FileUtils2.readImageOrientation(file_path);
			int rotation = exif[0];
			int flip = exif[1];
			// A rotation of 0 or 360 with no flip skips the transform.
			if(rotation % 360 != 0 || flip != 0)
			{
				bmp = BitmapUtils2.transform(bmp, rotation, flip, -1, -1, -1, Bitmap.Config.ARGB_8888);
			}
		}

		if(bmp != null && !bmp.isMutable()) bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);

		return bmp;
	}

	/**
	 * A zero limit is kept as zero, which means no limit on that side: the size test below skips
	 * it, and DecodeImage does not let it shrink the sample.
	 */
	public static Bitmap DecodeFinalImage(Context context, Object image, int rotation, float proportion, int flip, int max_width, int max_height)
	{
		if(max_width < 0 || max_width > MAX_SIZE) max_width = MAX_SIZE;
		if(max_height < 0 || max_height > MAX_SIZE) max_height = MAX_SIZE;

		// DecodeImage only subsamples by whole factors, so the result can still exceed the box;
		// the size test then sends it to transform.
		Bitmap bmp = DecodeImage(context, image, rotation, proportion, max_width, max_height);
		if(bmp != null)
		{
			if((max_width > 0 && bmp.getWidth() > max_width) || (max_height > 0 && bmp.getHeight() > max_height) || rotation != 0 || proportion > 0 || flip != 0 || !bmp.isMutable() || bmp.getConfig() != Bitmap.Config.ARGB_8888)
			{
				bmp = BitmapUtils2.transform(bmp, rotation, flip, proportion, max_width, max_height, Bitmap.Config.ARGB_8888);
			}
		}
		else
		{
			bmp = null;
		}

		return bmp;
	}

	public static Bitmap DecodeFinalImage(Context context, Object image, int rotation, float proportion, int max_width, int max_height)
	{
		return DecodeFinalImage(context, image, rotation, proportion, 0, max_width, max_height);
	}

	/**
	 * Only file paths get EXIF rotation and flip; byte arrays and resources are decoded unrotated.
	 * A proportion of -1 makes DecodeImage use the image's own ratio.
	 */
	public static Bitmap DecodeFinalImage(Context context, Object image, int max_width, int max_height)
	{
		int rotation = 0;
		int flip = 0;
		if(image instanceof String)
		{
			int [] exif = FileUtils2.readImageOrientation((String)image);
			rotation = exif[0];
			flip = exif[1];

		}
		return DecodeFinalImage(context, image, rotation, -1, flip, max_width, max_height);
	}

	public static Bitmap DecodeFinalImage(Context context, Object image, int max_size)
	{
		return DecodeFinalImage(context, image, max_size, max_size);
	}

	/**
	 * The box fits the screen, capped by max_size (MAX_SHOW_SIZE when zero or less): a 1080x2340
	 * screen with the default gives a 1080x1280 box.
	 */
	public static Bitmap DecodeShowImage(Activity activity, Object image, int rotation, float proportion, int flip, int max_size)
	{
		ScreenUtils.init(activity);
		if(max_size <= 0) max_size = MAX_SHOW_SIZE;
		int max_width = (ScreenUtils.screenWidth > max_size) ? max_size : ScreenUtils.screenWidth;
		int max_height = (ScreenUtils.screenHeight > max_size) ? max_size : ScreenUtils.screenHeight;
		return DecodeFinalImage(activity, image, rotation, proportion, flip, max_width, max_height);
	}

	public static Bitmap DecodeShowImage(Activity activity, Object image, int rotation, float proportion, int flip)
	{
		ScreenUtils.init(activity);
		int max_size = MAX_SHOW_SIZE;
		int max_width = (ScreenUtils.screenWidth > max_size) ? max_size : ScreenUtils.screenWidth;
		int max_height = (ScreenUtils.screenHeight > max_size) ? max_size : ScreenUtils.screenHeight;
		return DecodeFinalImage(activity, image, rotation, proportion, flip, max_width, max_height);
	}

	/**
	 * A Bitmap argument is returned unchanged, and any unrecognised image type yields null.
	 * Rotation is used here only to swap width and height when choosing the sample size; it is not
	 * applied to the pixels.
	 */
	public static Bitmap DecodeImage(Context context, Object image, int rotation, float proportion, int max_width, int max_height)
	{
		Bitmap bmp = null;

		if(image instanceof Bitmap) return (Bitmap)image;

		// Rounds toward zero to a multiple of 90, so 135 counts as 90 and swaps the sides.
		int rotation1 = rotation / 90 * 90;
		if(max_width < 0 || max_width > MAX_SIZE) max_width = MAX_SIZE;
		if(max_height < 0 || max_height > MAX_SIZE) max_height = MAX_SIZE;

		if(image != null)
		{
			int bmp_w = 0;
			int bmp_h = 0;

			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			if(image instanceof String)
			{
				DecodeFile((String)image, opt, false);
			}
			else if(image instanceof Integer)
			{
				BitmapFactory.decodeResource(context.getResources(), (Integer)image, opt);
			}
			else if(image instanceof byte [])
			{
				byte [] arr = ((byte [])image);
				BitmapFactory.decodeByteArray(arr, 0, arr.length, opt);
			}
			bmp_w = opt.outWidth;
			bmp_h = opt.outHeight;
			if(rotation1 % 180 != 0)
			{
				int t = bmp_w + bmp_h;
				bmp_h = t - bmp_h;
				bmp_w = t - bmp_h;
			}

			if(max_width < 1 && max_height < 1)
			{
				opt.inSampleSize = 1;
			}
			else
			{
				// A missing side is set to twice the image's size so that it never limits the
				// sample.
				if(max_width < 1) max_width = bmp_w << 1;
				if(max_height < 1) max_height = bmp_h << 1;
				// Worked example: a 4000x3000 image into a 1280x1280 box gives ratio 1.333. Then w
				// is 1706.7, over the limit, so w becomes 1280 and h 960. rx and ry are both
				// 3.125, giving a sample of 3.
				if(proportion <= 0) proportion = ((float)bmp_w) / bmp_h;
				float h = max_height;
				float w = h * proportion;
				if(w > max_width)
				{
					w = max_width;
					h = w / proportion;
				}
				float rx = bmp_w / w;
				float ry = bmp_h / h;
				opt.inSampleSize = (int)((rx < ry)?rx:ry);
			}
			if(opt.inSampleSize < 1) opt.inSampleSize = 1;

			//防发炸
			long max_mem = (long)(Runtime.getRuntime().maxMemory() * BitmapUtils2.memoryRatio);
			// If the subsampled ARGB size exceeds the heap share set by BitmapUtils2.memoryRatio,
			// the sample is raised to the ceiling of the square root of full size over budget. For
			// example, 4000x3000 with a 12,000,000-byte budget gives a sample of 2.
			if(bmp_w / opt.inSampleSize * bmp_h / opt.inSampleSize * 4 > max_mem)
			{
				opt.inSampleSize = (int)Math.ceil(Math.sqrt((double)((long)bmp_w * bmp_h * 4) / max_mem));
			}

			opt.inJustDecodeBounds = false;
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

			boolean succeed = false;

			// Each OutOfMemoryError retries with the sample raised by one; past 10 the loop stops
			// and bmp stays null.
			do
			{
				try
				{

					if(image instanceof String)
					{
						bmp = DecodeFile((String)image, opt, false);
					}
					else if(image instanceof Integer)
					{
						bmp = BitmapFactory.decodeResource(context.getResources(), (Integer)image, opt);
					}
					else if(image instanceof byte [])
					{
						bmp = DecodeByteArr((byte [])image, opt);
					}
					succeed = true;
				}
				catch(OutOfMemoryError ex)
				{
					opt.inSampleSize += 1;
					if(opt.inSampleSize > 10) break;
				}
			}while(!succeed);

			//转换类型
			if(bmp != null && !bmp.isMutable()) bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		}

		return bmp;
	}
}
