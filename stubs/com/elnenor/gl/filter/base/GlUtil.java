/*
 * Stand-in for the maker's GL filter library, which can't be had: a plain class that lets the
 * camera's renderer run; no GL program is built and the frame passes through.
 */
package com.elnenor.gl.filter.base;

import android.graphics.Bitmap;

public final class GlUtil {
    private GlUtil() {
    }

    public static int createProgram(String vertexShader, String fragmentShader) {
        return 0;
    }

    public static int createTexture(int target, Bitmap bitmap) {
        return 0;
    }

    /** The smallest texture size every GLES 2 device takes. */
    public static int getMaxTextureSize() {
        return 2048;
    }
}
