/*
 * Holds a public, changeable cache path; by default it is a hidden ".cache" folder in the public
 * Downloads directory.
 */
package app.storage;

import android.os.Environment;

import java.io.File;

public class CacheDir {

    /**
     * Computed once when the class initializes, and setPath replaces it.
     */
    public static String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + ".cache";

    public static void setPath(String path) {
        CacheDir.path = path;
    }
}
