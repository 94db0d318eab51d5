package app.common;

/**
 * Paths of the app's assets ("file:///android_asset/name").
 */
public class AssetUtils {
    private static final String PREFIX = "file:///android_asset/";

    public static boolean isAssetPath(String path) {
        return path != null && path.startsWith(PREFIX);
    }
}
