/*
 * Holds one process-wide cache directory path, which defaults to a hidden .cache folder under the
 * public Downloads directory.
 */
package cn.garmevio.storagesystemlibs;

import android.os.Environment;

import java.io.File;

public class StorageDirs
{
	/**
	 * The default is computed once when the class loads, and code that copies it before
	 * setCacheDir runs keeps the old path.
	 */
	public static String cacheDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + ".cache";

	public static void setCacheDir(String cacheDir) {
		StorageDirs.cacheDir = cacheDir;
	}
}
