/*
 * Stand-in for the maker's GL filter library, which can't be had: a plain class that lets the
 * photo beautifier's chain run; no GL program is built and the frame passes through.
 */
package com.elnenor.gl.filter.color;

import android.content.Context;

import com.elnenor.gl.filter.base.DefaultFilter;

public class CircleBlurFilter extends DefaultFilter {
    public CircleBlurFilter(Context context) {
        super(context);
    }

    public void setOrientation(int orientation) {
    }
}
