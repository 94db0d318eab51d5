/*
 * Holds one shared, mutable cache directory path, defaulting to a hidden ".cache" folder under the
 * public Downloads directory.
 */
package app.storage2;

import android.os.Environment;

import java.io.File;

public class CacheLocation {
    public static String cacheDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            + File.separator + ".cache";

    /**
     * Replaces the static path for every later reader. Nothing is created or checked here.
     */
    public static void setCacheDir(String dir) {
        cacheDir = dir;
    }
}
