/*
 * Stand-in for the maker's GL filter library, which can't be had: a plain class that lets the
 * camera's renderer run; no GL program is built and the frame passes through.
 */
package com.elnenor.gl.filter.camera;

import android.content.Context;

import com.elnenor.gl.filter.base.AbsFilterGroup;

public class CameraFilterGroup extends AbsFilterGroup {
    public CameraFilterGroup(Context context) {
        super(context);
    }

    public boolean canSwitchToYuvFilter() {
        return false;
    }

    public boolean hasBeauty() {
        return false;
    }

    public boolean isYuvFilter() {
        return false;
    }

    public void setBeautyEnable(boolean enable) {
    }

    public void setBeautyParams(float smooth) {
    }

    public void updatePreviewFrame(byte[] data, int width, int height) {
    }
}
