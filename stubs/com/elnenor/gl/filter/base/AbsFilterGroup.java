/*
 * Stand-in for the maker's GL filter library, which can't be had: a plain class that lets the
 * camera's renderer run; no GL program is built and the frame passes through.
 */
package com.elnenor.gl.filter.base;

import android.content.Context;

public class AbsFilterGroup {
    protected Context mContext;
    protected AbstractFilter mFilter;
    private int filterId = -1;
    private boolean changed;

    public AbsFilterGroup(Context context) {
        mContext = context;
        mFilter = new DefaultFilter(context);
    }

    public AbstractFilter getFilter() {
        return mFilter;
    }

    public void changeFilterById(int id) {
        changed = id != filterId;
        filterId = id;
    }

    public boolean filterIsChange() {
        boolean was = changed;
        changed = false;
        return was;
    }

    public void setRenderScale(float scale) {
    }

    public void setViewSize(int width, int height) {
    }

    public void setCameraSize(int width, int height) {
    }

    public DefaultFilter preInitFilter(int id) {
        return new DefaultFilter(mContext);
    }

    public void release(boolean all) {
    }
}
