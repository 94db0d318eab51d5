// Stand-in for the native JPEG/PNG codec of cn.garmevio.imagecore (not rebuilt): the same calls
// done with Android's BitmapFactory and Bitmap.compress. Check* return 1 for a match, 0 otherwise;
// Write* return 0 on success.
package cn.garmevio.imagecore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ImageUtils
{
	private static final byte[] FAST_BMP = {0x46, 0x41, 0x53, 0x54, 0x42, 0x4d, 0x50, 0};
	private static final byte[] JPG = {(byte)0xff, (byte)0xd8};
	private static final byte[] PNG = {(byte)0x89, 0x50, 0x4e, 0x47};

	private static int startsWith(String path, byte[] head)
	{
		try(InputStream in = new FileInputStream(path))
		{
			for(byte b : head)
			{
				if(in.read() != (b & 0xff)) return 0;
			}
			return 1;
		}
		catch(IOException e)
		{
			return 0;
		}
	}

	public static int CheckIfFastBmp(String path)
	{
		return startsWith(path, FAST_BMP);
	}

	public static int CheckIfJpg(String path)
	{
		return startsWith(path, JPG);
	}

	public static int CheckIfPng(String path)
	{
		return startsWith(path, PNG);
	}

	private static BitmapFactory.Options sampled(int sampleSize)
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = sampleSize < 1 ? 1 : sampleSize;
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inMutable = true;
		return opt;
	}

	public static Bitmap ReadJpg(String path, int sampleSize)
	{
		return BitmapFactory.decodeFile(path, sampled(sampleSize));
	}

	public static Bitmap ReadPng(String path, int sampleSize)
	{
		return BitmapFactory.decodeFile(path, sampled(sampleSize));
	}

	public static Bitmap DecodeJpg(byte[] data, int sampleSize)
	{
		if(data == null) return null;
		return BitmapFactory.decodeByteArray(data, 0, data.length, sampled(sampleSize));
	}

	/** The header, the height and width (little-endian ints), then the ARGB pixels row by row. */
	public static Bitmap ReadFastBmp(String path, int sampleSize)
	{
		try(DataInputStream in = new DataInputStream(new FileInputStream(path)))
		{
			byte[] head = new byte[16];
			in.readFully(head);
			ByteBuffer bb = ByteBuffer.wrap(head, 8, 8).order(ByteOrder.LITTLE_ENDIAN);
			int h = bb.getInt();
			int w = bb.getInt();
			byte[] px = new byte[w * h * 4];
			in.readFully(px);
			int[] colors = new int[w * h];
			ByteBuffer.wrap(px).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(colors);
			Bitmap bmp = Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);
			int s = sampleSize < 1 ? 1 : sampleSize;
			if(s > 1) bmp = Bitmap.createScaledBitmap(bmp, Math.max(1, w / s), Math.max(1, h / s), true);
			return bmp.copy(Bitmap.Config.ARGB_8888, true);
		}
		catch(IOException | RuntimeException e)
		{
			return null;
		}
	}

	public static byte[] JpgEncode(Bitmap bmp, int quality)
	{
		if(bmp == null) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}

	public static int WriteJpg(Bitmap bmp, int quality, String path)
	{
		if(bmp == null || path == null) return -1;
		try(FileOutputStream out = new FileOutputStream(path))
		{
			return bmp.compress(Bitmap.CompressFormat.JPEG, quality, out) ? 0 : -1;
		}
		catch(IOException e)
		{
			return -1;
		}
	}
}
