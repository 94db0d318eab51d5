/*
 * Stand-in for the maker's GL filter library, which can't be had: a plain class that lets the
 * photo beautifier's chain run; no GL program is built and the frame passes through.
 */
package com.elnenor.gl.filter.beauty;

import android.content.Context;

import com.elnenor.gl.filter.base.DefaultFilter;

public class BeautyFilterV3 extends DefaultFilter {
    public BeautyFilterV3(Context context) {
        super(context);
    }

    /** Smoothing 0.1 to 1, whitening 0 to 1. */
    public void setBeautyParams(float smoothSkin, float skinWhitening) {
    }
}
