/*
 * Stand-in for the maker's GL filter library, which can't be had: a plain class that lets the
 * camera's renderer run; no GL program is built and the frame passes through.
 */
package com.elnenor.gl.filter.shape;

import android.content.Context;
import com.elnenor.gl.filter.data.shape.IShapeData;

import com.elnenor.gl.filter.data.beauty.IBeautyData;

import com.elnenor.gl.filter.base.DefaultFilter;

public class BeautifyFilterV3 extends DefaultFilter {
    public BeautifyFilterV3(Context context) {
        super(context);
    }

    public void setMakeUpsData(IBeautyData data) {
    }

    public void setShapeData(IShapeData data) {
    }
}
