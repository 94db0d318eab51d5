/*
 * Registers image and video files with the Android MediaStore so they appear in the gallery, and
 * writes bitmaps out as JPEG files under generated names. A bitmap save builds a path from a
 * timestamp, a random number and an aspect-ratio code, writes the JPEG, then posts
 * addImageToGallery to the UI thread, which ends in insertImage. insertMediaToGallery is the
 * broader entry point: on Android Q and later it inserts a row under DCIM/Camera and streams the
 * file's bytes into it, and on older releases it copies the file into the camera directory and
 * asks the scanner to index it. The remaining helpers read EXIF rotation, resolve a content Uri to
 * a file path and compare numeric timestamps.
 */
package app.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import app.util3.FileUtils2;
import app.macro.UrlMacroSender;
import app.model2.AudioUtils;
import app.patch.PatchInfo;
import app.util3.FileUtils2;
import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.imagecore.ImageUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ui.settings.AccountManager;

public class MediaStoreUtils {

	public static boolean sEnabled;

	/**
	 * Returns 1 when external storage is not mounted; otherwise the value from
	 * FileUtils2.getAvailableSize picks 2 below 20, 4 below 200 and 8 from 200 up, so 150 gives 4.
	 */
	public static int getThreadCount(Context context){
		int thread_count = 1;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			int mem = FileUtils2.getAvailableSize();
			thread_count = ((mem < 20)? 2 : ((mem < 200)? 4 : 8));
		}
		return thread_count;
	}

	/**
	 * When called off the main thread, the insert is posted to the given Activity or else to the
	 * framework's current Activity; if neither exists, nothing is inserted. The class lock is held
	 * only while posting, and the posted call takes it again when it runs.
	 */
	public synchronized static void addImageToGalleryOnUi(final Context context, final String path){
		if(Looper.myLooper() != Looper.getMainLooper()){
			if(context instanceof Activity){
				((Activity)context).runOnUiThread(new Runnable() {
					public void run() {
						addImageToGallery(context, path);
					}
				});
			} else {
				if(DefaultFramework.getInstance().getCurrentActivity() != null){
					DefaultFramework.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
						public void run() {
							addImageToGallery(context, path);
						}
					});
				}
			}
		} else {
			addImageToGallery(context, path);
		}
	}

	public synchronized static void addImageToGallery(Context context, final String path){
		if(path != null){
			insertImage(context, path);
		}
	}

	// Width / height of the image file, 0 if it cannot be decoded
	public static float getImageRatio(String path){
		if(path != null){
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Bounds-only decoding reads just the header, so no pixel memory is allocated; a
			// failed decode leaves outHeight at 0, which the next check catches to avoid dividing
			// by zero.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			if(opts.outHeight != 0){
				return (float)opts.outWidth / opts.outHeight;
			}
		}
		return 0;
	}

	/**
	 * Returns null if the file does not exist or the insert throws; the MIME type is always
	 * recorded as video/mp4, whatever the file holds.
	 */
	public synchronized static Uri insertVideo(@NonNull Context context, String path){
		Uri result = null;

		File srcfi = new File(path);
		if(srcfi.exists()){
			long size = srcfi.length();
			String name = srcfi.getName();
			long when = System.currentTimeMillis();

			ContentValues values = new ContentValues();
			values.put(MediaStore.Video.Media.DATA, path);
			values.put(MediaStore.Video.Media.TITLE, name);
			values.put(MediaStore.Video.Media.SIZE, size);
			values.put(MediaStore.Video.Media.DATE_TAKEN, when);
			values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
			// DATE_TAKEN is kept in milliseconds, while DATE_MODIFIED and DATE_ADDED are in
			// seconds, hence the division by 1000.
			values.put(MediaStore.Video.Media.DATE_MODIFIED, when/1000);
			values.put(MediaStore.Video.Media.DATE_ADDED, when/1000);
			values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
			String resolution = null;
			long duration = 0;
			// If reading the stream info fails, duration stays 0 and no RESOLUTION column is
			// written, but the row is still inserted.
			try{
				AVInfo info = AudioUtils.getAVInfo(path, false);
				duration = (int) info.duration;
				if(info.width > 0 && info.height > 0){
					resolution = Integer.toString(info.width) + "x" + Integer.toString(info.height);
				}
			}catch(Throwable e){
				e.printStackTrace();
			}
			values.put(MediaStore.Video.Media.DURATION, duration);
			if(resolution != null){
				values.put(MediaStore.Video.VideoColumns.RESOLUTION, resolution);
			}

			ContentResolver cr = context.getContentResolver();
			if(cr != null){
				try{
					result = cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
				}catch(Throwable e){
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	// 保存图片到图库
	protected synchronized static Uri insertImage(Context context, String path) {
		Uri result = null;

		File f = new File(path);
		if(!f.exists()){
			return null;
		}

		ContentResolver cr = context.getContentResolver();

		// The orientation comes from the first element of FileUtils2.readImageOrientation, as
		// carried in the mode field of getImageInfo.
		int orientation = getImageInfo(path).mode;
		long when = System.currentTimeMillis();
		long size = f.length();
		String name = f.getName();

		// The initial capacity of 7 matches the seven columns put below.
		ContentValues values = new ContentValues(7);

		// Add some default values to the content values
		values.put(MediaStore.Images.Media.DATE_TAKEN, when);
		values.put(MediaStore.Images.Media.DATE_MODIFIED, when/1000);
		values.put(MediaStore.Images.Media.DATE_ADDED, when/1000);

		values.put(MediaStore.Images.Media.DATA, path);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.ORIENTATION, orientation);
		values.put(MediaStore.Images.Media.SIZE, size);

		// An insert failure is swallowed here, so callers see only a null Uri.
		if(cr != null){
			try{
				result = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}catch(Throwable e){

			}
		}

		return result;
	}

	protected static String createFileName(float ratio, int nature){
		//时间戳
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		String timestamp = dateFormat.format(now);
		//随机串
		String rand = Integer.toString((int)(Math.random() * 100));
		{
			int diff = 4 - rand.length();
			if(diff > 0){
				rand = "0000".substring(rand.length()) + rand;
			}
		}

		//图形模式
		int shape = 0;
		// Each band spans 0.1 around its centre; a 1200x900 bitmap has ratio 1.333 and gets shape
		// 1, and any ratio outside every band keeps shape 0.
		if(ratio > 0.95 && ratio < 1.05){
			shape = 3; //1.0
		}else if(ratio > 1.2833334f && ratio < 1.3833333f){
			shape = 1;
		}else if(ratio > 1.7277778f && ratio < 1.8277777f){
			shape = 4;
		}else if(ratio > 0.7f && ratio < 0.8f){
			shape = 2;
		}else if(ratio > 0.5125f && ratio < 0.6125f){
			shape = 5;
		}

		String extend;
		{
			// The flag is nature in hex, then the one-digit shape, then fixed zero padding; nature
			// 0 with shape 3 gives "03-000000000".
			String flag;
			//自然
			flag = Integer.toHexString(nature);
			flag += Integer.toString(shape);
			//扩展：补位
			flag += "-000";
			flag += "000";
			flag += "000";
			extend = flag;
		}
		// The result is "NA", a 14-digit yyyyMMddHHmmss time, the 4-digit random part, "-", the
		// flag and ".jpg".
		String name = "NA" + timestamp + rand + "-" + extend + ".jpg";
		return name;
	}

	public static String getNewFilePath(Context context, float ratio){
		// Nature is always 0 here, and the file goes in the save directory reported by
		// AccountManager.
		return AccountManager.getInstance(context).getSaveDir() + File.separator + createFileName(ratio, 0);
	}

	public static PatchInfo getImageInfo(String path)
	{
		// Both text and tag hold the path; mode and flags take the first and second values
		// returned by FileUtils2.readImageOrientation.
		PatchInfo info = new PatchInfo();
		info.text = path;
		info.tag = path;
		int[] ret = FileUtils2.readImageOrientation(path);
		info.mode = ret[0];
		info.flags = ret[1];
		return info;
	}

	public static String saveBitmap(Context context, Bitmap bmp, @Nullable String path, int quality){
		return saveBitmapToFile(context, bmp, path, quality, true);
	}


	/**
	 * Returns the written path, or null if the context or bitmap is null, the bitmap has a zero
	 * dimension, or the JPEG write does not return 0.
	 */
	public static String saveBitmapToFile(Context context, Bitmap bmp, @Nullable String path, int quality, boolean refreshGallery){
		String ret = null;
		if(context != null && bmp != null){
			if(bmp.getWidth() > 0 && bmp.getHeight() > 0){
				if(path == null){
					path = getNewFilePath(context, bmp.getWidth() / (float)bmp.getHeight());
				}

				Bitmap tmpbmp = null;
				// WriteJpg is given a mutable ARGB_8888 bitmap, so any other bitmap is copied
				// first; only that copy is recycled afterwards, never the caller's bitmap.
				if(!bmp.isMutable() || bmp.getConfig() != Bitmap.Config.ARGB_8888){
					tmpbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
				}else{
					tmpbmp = bmp;
				}

				//存入文件
				if(ImageUtils.WriteJpg(tmpbmp, quality, path) == 0){
					ret = path;
					if(refreshGallery){
						addImageToGalleryOnUi(context, path);
					}
				}

				if(tmpbmp != bmp){
					tmpbmp.recycle();
				}
			}
		}
		return ret;
	}

	/**
	 * Same conversion as saveBitmapToFile, but at fixed quality 100, with no path generation and
	 * no gallery insert.
	 */
	public static boolean writeBitmapJpg(Bitmap bit, String saveFile){
		boolean bRet = false;
		if(bit != null){
			Bitmap temp;
			if(!bit.isMutable() || bit.getConfig() != Bitmap.Config.ARGB_8888){
				temp = bit.copy(Bitmap.Config.ARGB_8888, true);
			}else{
				temp = bit;
			}
			if(ImageUtils.WriteJpg(temp, 100, saveFile) == 0){
				bRet = true;
			}
			if(temp != bit){
				temp.recycle();
			}
		}
		return bRet;
	}


	public static void refreshGallery(Context context, String newPic){
		UrlMacroSender.sendWithDefaultAgent(context, newPic);
	}

	/**
	 * Returns null when external storage is not mounted or the Camera folder can neither be found
	 * nor created.
	 */
	public  static  String getCameraDirectory(){
		String dcim = null;
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
			if(dcim == null){
				dcim = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DCIM;

			}
			if(dcim == null){
				return null;
			}
			File f = null;
			String meizu = null;
			String manufacturer = Build.MANUFACTURER;
			// For this one manufacturer, an existing Camera folder is used as is; if it is
			// missing, control falls through to the general branch below, which tries to create
			// it.
			if(manufacturer != null){
				manufacturer = manufacturer.toLowerCase();
				if(manufacturer != null && manufacturer.contains("meizu")){
					meizu = dcim + "/Camera";
					f = new File(meizu);
					if(f == null || !f.exists()){
						meizu = null;
					}
				}
			}
			if(meizu == null){
				meizu = dcim + "/Camera";
				f = new File(meizu);
				// mkdirs creates any missing parents; if it fails, null is returned instead of the
				// bare DCIM path.
				if(f == null || !f.exists()){
					if(f == null || !f.mkdirs()){
						dcim = null;
					}else{
						dcim = meizu;
					}
				} else {
					dcim = meizu;
				}
			}else{
				dcim = meizu;
			}

		}
		return dcim;
	}

	public static int getExifRotation(String path){
		int dgree = 0;
		{
			if(path != null){
				String lower_path = path.toLowerCase();
				// The suffix is compared in lower case, and only these extensions are read; any
				// other file, or any EXIF read error, yields 0 degrees.
				if(lower_path.endsWith(".jpg") || lower_path.endsWith(".img") || lower_path.endsWith(".ing") || lower_path.endsWith(".dat") || lower_path.endsWith(".heic")){
					try{
						ExifInterface exif = new ExifInterface(path);
						dgree = exif.getRotationDegrees();
					}catch (Exception e){

					}
				}
			}
		}
		return dgree;
	}

	/**
	 * Reads the DATA column from the first row of the query; an empty cursor, a missing column or
	 * any exception returns null. The cursor is closed only on the normal path.
	 */
	public static String getPathFromUri(Context cx, Uri uri){
		String path = null;
		if(cx != null && uri != null){
			try{
				String[] projection = {MediaStore.Images.Media.DATA};
				Cursor cursor = cx.getContentResolver().query(uri, projection, null, null, null);
				if(cursor != null){
					if(cursor.moveToFirst()){
						int column_index = cursor.getColumnIndexOrThrow(projection[0]);
						if(column_index >= 0){
							path = cursor.getString(column_index);
						}
					}

					cursor.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return path;
	}

	public static Uri insertMediaToGallery(Context context, String path, String title, boolean is_vid) {
		Uri ret = null;

		if(context != null && !TextUtils.isEmpty(path)){
			File dstfi = new File(path);
			if(!dstfi.exists()) return null;

			// A case-sensitive ".mp4" suffix forces video handling even when is_vid is false; the
			// reverse never happens.
			if (is_vid == false) {
				if (path.endsWith(".mp4")) {
					is_vid = true;
				}
			}

			// The default title is a fixed prefix plus the current milliseconds, with an extension
			// chosen by media type.
			if (title == null) {
				if (is_vid) {
					title = "ZaldeZo_" + System.currentTimeMillis() + ".mp4";
				} else {
					title = "ZaldeZo_" + System.currentTimeMillis() + ".jpg";
				}
			}

			ContentValues values = new ContentValues();
			// From Q on, the row names only a relative folder and the bytes are streamed into it
			// after the insert; before Q, the file is first copied into the camera directory and
			// DATA points at that copy. A failed copy returns null.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
				values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM+ "/Camera");
				values.put(MediaStore.MediaColumns.TITLE, title);
				values.put(MediaStore.MediaColumns.DISPLAY_NAME, title);
			} else {
				String dstFile = getCameraDirectory() + File.separator + title;
				if(FileUtils2.copyFile(path, dstFile)) {
					dstfi = new File(dstFile);
					path = dstFile;
					if (!dstfi.exists()) return null;

					values.put(MediaStore.MediaColumns.DATA, path);
					values.put(MediaStore.MediaColumns.TITLE, title);
					values.put(MediaStore.MediaColumns.DISPLAY_NAME, title);
				} else return null;
			}


			// On Q and later dstfi is still the source file, so SIZE reflects the source length.
			values.put(MediaStore.MediaColumns.SIZE, dstfi.length());
			long when = System.currentTimeMillis();
			values.put(MediaStore.MediaColumns.DATE_TAKEN, when);
			values.put(MediaStore.MediaColumns.DATE_ADDED, when/1000);
			values.put(MediaStore.MediaColumns.DATE_MODIFIED, when/1000);

			String mine_type;
			if (is_vid) {
				// Width, height, duration and rotation come from AVUtils.avInfo filling this
				// object.
				AVInfo avInfo = new AVInfo();
				AVUtils.avInfo(path, avInfo, false);

				mine_type = "video/mp4";
				values.put(MediaStore.MediaColumns.MIME_TYPE, mine_type);
				values.put(MediaStore.MediaColumns.WIDTH, avInfo.width);
				values.put(MediaStore.MediaColumns.HEIGHT, avInfo.height);
				values.put(MediaStore.MediaColumns.DURATION, avInfo.videoDuration);
				values.put(MediaStore.MediaColumns.ORIENTATION, avInfo.videoRotation);
			} else {
				// Only a lower-case ".png" suffix gives image/png. Everything else is recorded as
				// image/jpeg.
				if (path.endsWith(".png")) {
					mine_type = "image/png";
				} else {
					mine_type = "image/jpeg";
				}
				// Image orientation is the EXIF rotation in degrees, which is 0 for suffixes
				// getExifRotation does not read.
				int dgree = MediaStoreUtils.getExifRotation(path);
				values.put(MediaStore.MediaColumns.MIME_TYPE, mine_type);
				values.put(MediaStore.MediaColumns.ORIENTATION, dgree);
			}
			ContentResolver resolver = context.getContentResolver();
			if(resolver != null){
				try{
					if (is_vid) {
						ret = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
					} else {
						ret = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
				}catch(Throwable e){
					e.printStackTrace();
				}
			}

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
				//写入保存
				if(ret != null){
					OutputStream os = null;
					BufferedInputStream is = null;

					try{
						//读图片
						is = new BufferedInputStream(new FileInputStream(path));
						if(resolver != null){
							os = resolver.openOutputStream(ret);
							if(os != null){
								byte[] data = new byte[4096];
								int c;
								while((c = is.read(data)) != -1){
									os.write(data, 0, c);
								}
								os.flush();
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						if(os != null){
							try{
								os.close();
							}catch(IOException e){
								e.printStackTrace();
							}
						}
						if(is != null){
							try{
								is.close();
							}catch(IOException e){
								e.printStackTrace();
							}
						}
					}
				}
			}else{
				if(ret != null){
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, ret);
					context.sendBroadcast(intent);
				}else{
					MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mine_type}, new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {}
					});
					try{
						ret = Uri.fromFile(new File(path));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}
		return ret;
	}

	public static Uri insertMedia(Context context, String path, boolean is_vid){
		return insertMediaToGallery(context, path, null, is_vid);
	}

	/**
	 * Returns true when timeStamp is null, empty or not a valid long; otherwise false only when
	 * timeStamp minus fileLastModifySeconds exceeds duration, so "1000", 900 and 60 give 100 > 60,
	 * which is false.
	 */
	public static boolean isWithinDuration(String timeStamp, long fileLastModifySeconds, long duration){
		boolean ret = true;
		if(timeStamp != null && timeStamp.length() > 0){
			Long value;
			try{
				value = Long.valueOf(timeStamp);
			}catch(Exception e){
				e.printStackTrace();
				return ret;
			}
			ret = (value - fileLastModifySeconds) > duration ? false : true;
		}else{
			ret = true;
		}
		return ret;
	}

	/**
	 * Elapsed time is the current epoch seconds minus sdt; the result is false when timeStamp
	 * minus elapsed exceeds duration. For example, timeStamp 500, an sdt 100 seconds ago and
	 * duration 300 give 400 > 300, which is false. Null, empty or unparsable input returns true.
	 */
	public static boolean isWithinDurationSince(String timeStamp, String sdt, long duration){
		boolean ret = true;
		if(timeStamp != null && timeStamp.length() > 0 && sdt != null && sdt.length() > 0){
			Long value, tm;
			try{
				value = Long.valueOf(timeStamp);
				tm = Long.valueOf(sdt);
			}catch(Exception e){
				e.printStackTrace();
				return ret;
			}
			long sec = System.currentTimeMillis() / 1000;
			ret = (value - (sec - tm)) > duration ? false : true;
		}else{
			ret = true;
		}
		return ret;
	}

}
