/*
 * Stand-in for the maker's GL filter library, which can't be had: a plain class that lets the
 * photo beautifier's chain run; no GL program is built and the frame passes through.
 */
package com.elnenor.gl.filter.color;

import android.content.Context;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.data.filter.IColorFilterRes;

public class DynamicColorFilter extends DefaultFilter {
    public DynamicColorFilter(Context context) {
        super(context);
    }

    public void setRatioAndOrientation(float ratio, int orientation, int secondaryOrientation) {
    }

    public void setNeedInitAllBeforeDraw(boolean need) {
    }

    public void setFilterData(IColorFilterRes data) {
    }

    public void setFilterData(IColorFilterRes data, boolean first) {
    }

    public void setFilterAlpha(int alpha) {
    }
}
