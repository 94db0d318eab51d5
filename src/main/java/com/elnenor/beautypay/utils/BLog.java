/*
 * Thin wrappers over android.util.Log that drop every message unless the static isDebug flag is
 * set.
 */
package com.elnenor.beautypay.utils;

import android.util.Log;

public class BLog {

    /**
     * Defaults to false, so logging stays off until a caller sets it.
     */
    public static boolean isDebug;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }
}
