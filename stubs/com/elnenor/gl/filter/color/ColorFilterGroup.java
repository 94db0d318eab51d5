/*
 * Stand-in for the maker's GL filter library, which can't be had: a plain class that lets the
 * camera's renderer run; no GL program is built and the frame passes through.
 */
package com.elnenor.gl.filter.color;

import android.content.Context;

import com.elnenor.gl.filter.data.filter.IColorFilterRes;

import com.elnenor.gl.filter.base.AbsFilterGroup;

public class ColorFilterGroup extends AbsFilterGroup {
    public ColorFilterGroup(Context context) {
        super(context);
    }

    public void changeColorFilterRenderStyle(boolean style) {
    }

    public void setFilterData(IColorFilterRes data) {
    }

    public void setFilterResAlpha(int alpha) {
    }

    public void setRatioAndOrientation(float ratio, int orientation, int offset) {
    }
}
