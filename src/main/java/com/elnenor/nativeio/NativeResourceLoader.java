/*
 * Gives Java entry points to a native library loaded in the static initializer. Every method is
 * static synchronized, so they all lock the class object and run one at a time. The Java helpers
 * open a raw resource, a file or an asset, hand the stream to native df or df0, and close each
 * stream they opened in finally. Any failure is turned into a null or false result after its stack
 * trace is printed.
 */
package com.elnenor.nativeio;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.RawRes;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 原生读写操作
 */

@Keep
public class NativeResourceLoader {
    static {
        // Runs on first use of the class; if the library cannot be found, that first use throws
        // UnsatisfiedLinkError.
        System.loadLibrary("sf");
    }

    /**
     * Has an empty body, but calling it initializes the class and so loads the library.
     */
    public static void ncInit() {

    }

    /**
     * Returns df's array for the raw resource, or null if the resource is missing or df throws.
     */
    public static synchronized byte[] df2(Context context, @RawRes int id) {
        byte[] buffer = null;
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(id);
            buffer = df(is);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return buffer;
    }

    /**
     * Same as df2 but reads from a file path; returns null if the file cannot be opened.
     */
    public static synchronized byte[] df3(String path) {
        byte[] buffer = null;
        InputStream is = null;
        try {
            is = new FileInputStream(path);
            buffer = df(is);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return buffer;
    }


    /**
     * The destination is created or truncated when the output stream opens, before df0 runs, so it
     * can be left empty when df0 fails. Returns df0's result, or false on any exception.
     */
    public static synchronized boolean df5(String src, String dst) {
        boolean result = false;
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(src);
            os = new FileOutputStream(dst);
            result = df0(is, os);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns false without touching any file when either path is null or empty.
     */
    public static synchronized boolean df6(Context context, String src, String dst) {
        boolean result = false;
        if (!TextUtils.isEmpty(src) && !TextUtils.isEmpty(dst)) {
            InputStream is = null;
            OutputStream os = null;
            try {
                if (src.startsWith("file:///android_asset/") && context != null) {
                    src = src.replace("file:///android_asset/", "");
                    is = context.getAssets().open(src);
                } else {
                    is = new FileInputStream(src);
                }
                os = new FileOutputStream(dst);
                result = df0(is, os);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Implemented in the loaded library. Because these are static synchronized, a native call and
     * the Java helpers above block one another.
     */
    public static synchronized native boolean df0(InputStream is, OutputStream os);

    public static synchronized native byte[] df(InputStream is);

    public static synchronized native void i(Context context);

    public static synchronized native boolean i0(Object object);

    public static synchronized native boolean c(Context context);

    public static synchronized native String b(Context context);

    public static synchronized native void s1(int v);

    public static synchronized native int g1();

    public static synchronized native void s2(long v);

    public static synchronized native long g2();

    public static synchronized native void s3(boolean flag);

    public static synchronized native boolean g3();
}
