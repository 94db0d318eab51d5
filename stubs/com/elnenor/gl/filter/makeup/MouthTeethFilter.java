/*
 * Stand-in for the maker's GL filter library, which can't be had: a plain class that lets the
 * camera's renderer run; no GL program is built and the frame passes through.
 */
package com.elnenor.gl.filter.makeup;

import android.content.Context;

import com.elnenor.gl.filter.base.DefaultFilter;

public class MouthTeethFilter extends DefaultFilter {
    public MouthTeethFilter(Context context) {
        super(context);
    }

    public void setWhitenTeethParams(float level) {
    }
}
