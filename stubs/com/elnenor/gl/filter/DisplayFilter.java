/*
 * Stand-in for the maker's GL filter library, which can't be had: a plain class that lets the
 * camera's renderer run; no GL program is built and the frame passes through.
 */
package com.elnenor.gl.filter;

import android.content.Context;

import com.elnenor.gl.filter.data.watermark.IWaterMarkRes;

import com.elnenor.gl.filter.base.DefaultFilter;

public class DisplayFilter extends DefaultFilter {
    public DisplayFilter(Context context) {
        super(context);
    }

    public void setFaceRectEnable(boolean enable) {
    }

    public void setVideoWaterMarkOffset(float offset, int orientation, float scale) {
    }

    public void setWaterMarkEnable(boolean enable) {
    }

    public void setWaterMarkOrientation(int orientation) {
    }

    public void setWaterMarkRes(IWaterMarkRes res) {
    }
}
