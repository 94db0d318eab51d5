/*
 * Tells whether a URL string points into the Android asset folder by a case-sensitive prefix test;
 * null or empty input returns false.
 */
package app.sticker.sound;

import android.content.Context;
import android.text.TextUtils;

public class AssetUrlChecker {
    public static boolean isAssetPath(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("file:///android_asset")) {
            return true;
        }
        return false;
    }
}
