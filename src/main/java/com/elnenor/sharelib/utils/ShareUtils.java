package com.elnenor.sharelib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class ShareUtils {

    private ShareUtils() {
    }

    /** Whether the client app of that package is on this device. */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
