/*
 * Stand-in for the maker's GL filter library, which can't be had: a plain class that lets the
 * camera's renderer run; no GL program is built and the frame passes through.
 */
package com.elnenor.gl.filter;

import android.content.Context;

import com.elnenor.gl.filter.base.DefaultFilter;

public class GifRoundCornerFilter extends DefaultFilter {
    public GifRoundCornerFilter(Context context) {
        super(context);
    }

    public void setUpCut(int top, float ratio) {
    }

    public boolean starAnim(boolean start, long duration, float radius) {
        return start;
    }
}
