/*
 * Holds the app's data directory on external storage and a beautify subfolder derived from it.
 */
package makeup;

import android.os.Environment;

// App 的文件保存目录
public class StoragePaths {

    public static String appDataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zaldeZo/appdata";
    public static String beautifyPath = appDataPath + "/beautify";

    public static void setAppDataPath(String path) {
        // Sets both fields together so beautifyPath stays under the new data path.
        appDataPath = path;
        beautifyPath = appDataPath + "/beautify";
    }
}
