package app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Paths of the app's assets ("file:///android_asset/name").
 */
public class AssetUtils {
    private static final String PREFIX = "file:///android_asset/";

    public static boolean isAssetPath(String path) {
        return path != null && path.startsWith(PREFIX);
    }

    /** The picture at a file path (an asset path is no file and gives null), when files are allowed. */
    public static Bitmap loadAssetBitmap(String path, boolean allowFile) {
        if (!allowFile || path == null || isAssetPath(path)) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
