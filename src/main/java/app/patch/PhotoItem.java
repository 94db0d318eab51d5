/*
 * Holds one captured photo as JPEG bytes plus rotation, mirror and target aspect ratio, and writes
 * it to a working file. setSource stores the source and calls measure, which decides whether the
 * bytes can be written unchanged with an EXIF orientation tag and allocates the output paths.
 * writeToFile then writes the bytes directly or decodes a transformed bitmap and hands it to
 * saveBitmap; on success savedPath is set and data is cleared, so later decodes read the file.
 * Results come back as one-element PatchInfo arrays, and most methods synchronize on the instance.
 */
package app.patch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.exifinterface.media.ExifInterface;

import app.common.MediaStoreUtils;
import app.util3.BitmapUtils2;
import app.util3.FileUtils2;
import cn.garmevio.framework.TempFileManager;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.imagecore.Utils;
import ui.settings.AccountManager;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.io.FileUtils;

public class PhotoItem
{
	protected byte[] data;
	protected int rotation;
	protected int mirror = 0;
	/**
	 * A ratio at or below 0 means no crop is requested.
	 */
	protected float ratio = -1f;

	protected String savedPath;
	/**
	 * These are the transforms still to apply when decoding savedPath: copies of rotation and
	 * mirror if the raw bytes were written, else 0 because the pixels already include them.
	 */
	protected int savedRotation;
	protected int savedMirror = 0;


	/**
	 * tempPath is the gallery copy and is only allocated when originals are kept; filePath is the
	 * working file.
	 */
	protected String tempPath;
	protected String filePath;

	protected boolean keepOriginal;
	/**
	 * True when data can be written byte for byte; set by measure.
	 */
	protected boolean pendingWrite;

	/**
	 * text holds tempPath, which stays null when originals were not kept at the time the paths
	 * were created.
	 */
	public synchronized PatchInfo[] toInfoArray()
	{
		PatchInfo[] infos = new PatchInfo[1];

		PatchInfo info =  infos[0] = new PatchInfo();
		info.text = tempPath;
		info.tag = filePath;
		info.mode = savedRotation;
		info.flags = savedMirror;

		return infos;
	}

	/**
	 * Before a save, tag carries the raw byte array with the live rotation and mirror; after a
	 * save, it carries the same paths and saved transforms as toInfoArray.
	 */
	public synchronized PatchInfo[] toSavedInfo()
	{
		PatchInfo[] infos = new PatchInfo[1];
		PatchInfo info = infos[0] = new PatchInfo();

		if (savedPath == null)
		{
			info.tag = data;
			info.mode = rotation;
			info.flags = mirror;
		}
		else
		{
			info.text = tempPath;
			info.tag = filePath;
			info.mode = savedRotation;
			info.flags = savedMirror;
		}

		return infos;
	}


	protected void measure(Context context)
	{
		keepOriginal = AccountManager.getInstance(context).isSaveOriginal();

		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(this.data, 0, this.data.length, ops);
		int width = ops.outWidth;
		int height = ops.outHeight;
		// Swaps width and height without a temporary for 90 and 270 degrees, so 4000x3000 at
		// rotation 90 becomes 3000x4000.
		if(this.rotation % 180 != 0)
		{
			width += height;
			height = width - height;
			width -= height;
		}

		pendingWrite = false;
		float ratio;
		// With a requested ratio, the raw write is allowed only if the rotated size matches it
		// exactly as floats; without one, the image is kept whole and only a mirror forces a pixel
		// rewrite.
		if(this.ratio > 0)
		{
			ratio = this.ratio;
			if(this.mirror == 0 && width > 0 && height > 0 && (float)width / (float)height == this.ratio)
			{
				pendingWrite = true;
			}
		}
		else
		{
			if(this.mirror == 0)
			{
				pendingWrite = true;
			}
			if(width > 0 && height > 0)
			{
				ratio = (float)width / (float)height;
			}
			else
			{
				ratio = 1f;
			}
		}

		ensurePaths(context, ratio);

		if(pendingWrite)
		{
			savedRotation = this.rotation;
			savedMirror = this.mirror;
		}
		else
		{
			savedRotation = 0;
			savedMirror = 0;
		}
	}


	protected void ensurePaths(Context context, float ratio)
	{
		// Runs only while filePath is unset, so later measures keep the same paths; the ratio is
		// passed to the gallery path lookup.
		if(filePath == null)
		{
			if(keepOriginal)
			{
				tempPath = MediaStoreUtils.getNewFilePath(context, ratio);
				FileUtils2.preparePath(tempPath);
			}
			filePath = TempFileManager.obtainPath();
			FileUtils2.preparePath(filePath);
		}
	}


	public Bitmap decode(Context context)
	{
		return decodeScaled(context, -1, -1);
	}


	public synchronized Bitmap decodeScaled(Context context, int w, int h)
	{
		Bitmap result = null;

		if(data != null)
		{
			// The in-memory bytes are used first, with the live rotation, mirror and ratio. After
			// a save data is null, so the file is decoded with the saved transforms and ratio -1,
			// since any crop is already in its pixels.
			Bitmap bmp = Utils.DecodeImage(context, this.data, this.rotation, this.ratio, w, h);
			if(bmp != null)
			{
				result = BitmapUtils2.transform(bmp, this.rotation, this.mirror, this.ratio, w, h, Bitmap.Config.ARGB_8888);
				bmp.recycle();
			}
		}
		else if(savedPath != null)
		{
			Bitmap bmp = Utils.DecodeImage(context, savedPath, savedRotation, -1f, w, h);
			if(bmp != null)
			{
				result = BitmapUtils2.transform(bmp, savedRotation, savedMirror, -1f, w, h, Bitmap.Config.ARGB_8888);
				bmp.recycle();
			}
		}

		return result;
	}


	protected synchronized void save(Context context)
	{
		writeToFile(context, keepOriginal);
	}


	/**
	 * Does nothing once a file exists. With forCopy (originals kept), a successful gallery write is
	 * copied to the working file; otherwise the working file is written directly. Transform fields
	 * are reset because the pixels already include them. On failure savedPath stays null.
	 */
	public synchronized void saveBitmap(Context context, Bitmap bitmap, boolean forCopy)
	{
		if(savedPath == null)
		{
			try
			{
				Bitmap temp = bitmap;
				if(bitmap.getConfig() != Bitmap.Config.ARGB_8888)
				{
					temp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
				}
				// WriteJpg counts as successful on 0; when the gallery write succeeds, status
				// stays 0, so the working copy made from it counts as the save.
				int status = 0;
				if(forCopy)
				{
					if(ImageUtils.WriteJpg(temp, 100, tempPath) == 0)
					{
						MediaStoreUtils.addImageToGalleryOnUi(context, tempPath);
						FileUtils.copyFile(new File(tempPath), new File(filePath));
					}
					else
					{
						status = ImageUtils.WriteJpg(temp, 100, filePath);
					}
				}
				else
				{
					status = ImageUtils.WriteJpg(temp, 100, filePath);
				}
				if(temp != bitmap) temp.recycle();

				if(status == 0)
				{
					savedPath = filePath;
					data = null;
					rotation = 0;
					mirror = 0;
				}
			}
			catch(Throwable t)
			{
				t.printStackTrace();
			}
		}
	}


	protected synchronized void writeToFile(Context context, boolean forCopy)
	{
		if(savedPath == null)
		{
			if(pendingWrite)
			{
				FileOutputStream stream = null;

				try
				{
					// The bytes are written unrotated, and the EXIF orientation tag records the
					// rotation instead.
					stream = new FileOutputStream(filePath);
					stream.write(data);
					stream.close();

					ExifInterface exif = new ExifInterface(filePath);
					exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(FileUtils2.getExifOrientation(rotation, mirror != 0)));
					exif.saveAttributes();

					// savedPath is set before the gallery copy, so if the copy throws, the file
					// counts as saved while data is kept.
					savedPath = filePath;

					if(forCopy)
					{
						FileUtils.copyFile(new File(filePath), new File(tempPath));
						MediaStoreUtils.addImageToGalleryOnUi(context, tempPath);
					}

					data = null;
				}
				catch(Throwable t)
				{
					t.printStackTrace();
				}
				finally
				{
					if(stream != null)
					{
						try
						{
							stream.close();
						}
						catch(Throwable t)
						{
							t.printStackTrace();
						}
					}
				}
			}
			else
			{
				// When a mirror or crop is needed, decode applies rotation, mirror and ratio to
				// the pixels, and saveBitmap writes them at quality 100.
				Bitmap bmp = decode(context);
				if(bmp != null)
				{
					saveBitmap(context, bmp, forCopy);
					bmp.recycle();
				}
			}
		}
	}


	public synchronized PatchInfo[] getInfoAfterSave(Context context)
	{
		PatchInfo[] result = null;

		// Returns null when no file was produced; keepOriginal decides whether a gallery copy is
		// made.
		save(context);
		if(savedPath != null)
		{
			result = toInfoArray();
		}

		return result;
	}


	public synchronized PatchInfo[] getInfoWithoutCopy(Context context)
	{
		PatchInfo[] result = null;

		// Never writes a gallery copy, even when originals are kept.
		writeToFile(context, false);
		if(savedPath != null)
		{
			result = toInfoArray();
		}

		return result;
	}


	public void setKeepOriginal(boolean keep)
	{
		keepOriginal = keep;
	}


	public synchronized void setSource(Context context, byte[] data, int rotation, int mirror, float ratio)
	{
		this.data = data;
		this.rotation = rotation;
		//取整到90度的倍数
		this.rotation = rotation / 90 * 90;

		this.mirror = mirror;
		this.ratio = ratio;

		// measure has to follow the new source, because it reads data and rotation to set
		// pendingWrite and the saved transforms.
		measure(context);
	}


	public void clearCache()
	{
		// Only the reference is dropped; the file on disk and filePath are left as they are.
		savedPath = null;
	}
}
