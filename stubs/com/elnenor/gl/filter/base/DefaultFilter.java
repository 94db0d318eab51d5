/*
 * Stand-in for the maker's GL filter library, which can't be had: a plain class that lets the
 * camera's renderer run; no GL program is built and the frame passes through.
 */
package com.elnenor.gl.filter.base;

import android.content.Context;

public class DefaultFilter extends AbstractFilter {
    public DefaultFilter(Context context) {
        super(context);
    }
}
