/*
 * Decodes JPEG bytes into rotated, optionally mirrored and cropped bitmaps, encodes bitmaps back
 * to JPEG, and mutes or restores the music stream. decodeScaled does the work: it reads the image
 * bounds, picks a sample size, decodes through ImageUtils, rotates and mirrors with a Matrix,
 * crops to the requested aspect ratio and, for thumbnails, shrinks to 96 by 96. decodeSampled and
 * encodeScaled are non-thumbnail wrappers around it, while setMuted keeps static state between
 * calls.
 */
package app.patch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.ThumbnailUtils;

import cn.garmevio.imagecore.ImageUtils;

public class ImageCodec
{
	/**
	 * Encodes at quality 100 and returns null without touching the bitmap when it is null or
	 * already recycled; the bitmap is recycled after encoding only when asked.
	 */
	public static byte[] encodeJpg(Bitmap bitmap, boolean recycle)
	{
		byte[] jpgData = null;
		if(bitmap != null && !bitmap.isRecycled())
		{
			jpgData = ImageUtils.JpgEncode(bitmap, 100);
			if(recycle) bitmap.recycle();
		}

		return jpgData;
	}


	public static Bitmap decodeSampled(byte[] data, boolean hMirror, int orientation, float nRatioSize, float nRatioPos, int sampledSize)
	{
		return decodeScaled(data, hMirror, orientation, nRatioSize, nRatioPos, sampledSize, false);
	}


	public static Bitmap decodeScaled(byte[] data, boolean hMirror, int orientation, float nRatioSize, float nRatioPos, int sampledSize, boolean thumbnail)
	{
		Bitmap result = null;

		if(data != null)
		{
			BitmapFactory.Options ops = new BitmapFactory.Options();
			Bitmap.Config cfg = ops.inPreferredConfig = Bitmap.Config.RGB_565;
			ops.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, ops);
			ops.inJustDecodeBounds = false;
			int max = ops.outWidth > ops.outHeight ? ops.outWidth : ops.outHeight;
			// The ratio becomes long side over short side, so it is at least 1; a 3000x4000 image
			// gives about 1.333.
			float ratio = ops.outHeight * 1.0f / ops.outWidth;
			if(ratio < 1.0f) ratio = 1.0f / ratio;
			if(nRatioSize > ratio)
			{
				int temp = ops.outWidth > ops.outHeight ? ops.outWidth : ops.outHeight;
				int sampleSize1 = sampledSize == -1 ? temp : sampledSize;
				ops.inSampleSize = temp / sampleSize1;

				if (ops.inSampleSize <= 0) //inSampleSize可能为0,防止除零
				{
					ops.inSampleSize = 1;
				}
				int heap = ops.outWidth / ops.inSampleSize * (ops.outHeight/ ops.inSampleSize) * 4;
				if ((float)heap > (float)Runtime.getRuntime().maxMemory() * 0.25f) {
					sampleSize1 = max = ops.outWidth > ops.outHeight ? ops.outWidth : ops.outHeight;
				}
			}

			// With sampledSize -1 the target equals the long side, so no downsampling is added; a
			// 4000-pixel long side with sampledSize 1000 gives inSampleSize 4.
			int sampleSize = sampledSize == -1 ? max : sampledSize;
			if(max > sampleSize)
			{
				ops.inSampleSize = max / sampleSize;
			}
			if(ops.inSampleSize < 1)
			{
				ops.inSampleSize = 1;
			}
			// Thumbnails always decode at sample size 8; of these options, only inSampleSize is
			// passed on to DecodeJpg.
			if(thumbnail)
			{
				ops.inPreferredConfig = cfg;
				ops.inSampleSize = 8;
			}
			else
			{
				ops.inPreferredConfig = Bitmap.Config.ARGB_8888;
			}

			Bitmap bmp = ImageUtils.DecodeJpg(data, ops.inSampleSize);
			if(bmp != null && !bmp.isRecycled())
			{
				Matrix matrix = new Matrix();
				matrix.postRotate(orientation);
				if(hMirror) matrix.postScale(-1, 1);
				// The rotation is applied before the horizontal flip, and the final true asks for
				// filtering while the pixels are transformed.
				bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
				if(bmp != null && !bmp.isRecycled())
				{
					float ratio_r = 1.0f;
					int pos_x = 0;
					int pos_y = 0;
					int w = bmp.getWidth();
					int h = bmp.getHeight();

					// Crops along the long side: a 1000x2000 portrait with nRatioSize 1.5 and
					// nRatioPos 0.1 gives ratio_r 2, pos_y 200 and a 1000x1500 crop; a square
					// bitmap keeps its full size and zero offsets.
					if (bmp.getHeight() > bmp.getWidth()) {
						ratio_r = bmp.getHeight() * 1.0f / bmp.getWidth();
						pos_y = (int) (bmp.getHeight() * nRatioPos);
						w = bmp.getWidth();
						h = (int) (w * nRatioSize);
					} else if (bmp.getHeight() < bmp.getWidth()) {
						ratio_r = bmp.getWidth() * 1.0f / bmp.getHeight();
						pos_x = (int) (bmp.getWidth() * nRatioPos);
						h = bmp.getHeight();
						w = (int) (h * nRatioSize);
					}

					if (ratio_r != nRatioSize) {
						// An offset past the edge falls back to 0, and the size is trimmed so the
						// crop stays inside the bitmap.
						pos_x = pos_x > bmp.getWidth() ? 0 : pos_x;
						pos_y = pos_y > bmp.getHeight() ? 0 : pos_y;
						w = pos_x + w > bmp.getWidth() ? bmp.getWidth() - pos_x : w;
						h = pos_y + h > bmp.getHeight() ? bmp.getHeight() - pos_y : h;
						Bitmap dst = Bitmap.createBitmap(bmp, pos_x, pos_y, w, h);
						if (!bmp.isRecycled()) bmp.recycle();
						bmp = dst;
					}

					if (thumbnail && bmp != null && !bmp.isRecycled()) {
						// Center-crops to 96x96, and the option recycles the input bitmap.
						bmp = ThumbnailUtils.extractThumbnail(bmp, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
					}

					result = bmp;
				}
			}
		}

		return result;
	}


	public static byte[] encodeScaled(byte[] data, boolean hMirror, int orientation, float nRatioSize, float nRatioPos, int sampledSize, int quality)
	{
		byte[] jpg = null;

		Bitmap bitmap = decodeSampled(data, hMirror, orientation, nRatioSize, nRatioPos, sampledSize);
		if(bitmap != null && !bitmap.isRecycled())
		{
			jpg = ImageUtils.JpgEncode(bitmap, quality);
		}

		return jpg;
	}


	public static boolean volumeMuted = false;
	public static int savedVolume = 0;

	/**
	 * A second mute while muted keeps the first saved volume; unmute restores it only when it was
	 * above 0, otherwise the stream stays at 0.
	 */
	public static void setMuted(Context context, boolean muted)
	{
		if(muted)
		{
			if(!volumeMuted)
			{
				AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
				savedVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
				audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				volumeMuted = true;
			}
		}
		else
		{
			if(volumeMuted)
			{
				AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				if (savedVolume != 0) audio.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				volumeMuted = false;
			}
		}
	}
}
