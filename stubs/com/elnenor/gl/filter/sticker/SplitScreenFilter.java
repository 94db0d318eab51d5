/*
 * Stand-in for the maker's GL filter library, which can't be had: a plain class that lets the
 * camera's renderer run; no GL program is built and the frame passes through.
 */
package com.elnenor.gl.filter.sticker;

import android.content.Context;

import com.elnenor.gl.filter.base.DefaultFilter;

public class SplitScreenFilter extends DefaultFilter {
    public SplitScreenFilter(Context context) {
        super(context);
    }

    public void setRatio(float ratio, int orientation) {
    }
}
