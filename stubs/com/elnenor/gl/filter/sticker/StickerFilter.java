/*
 * Stand-in for the maker's GL filter library, which can't be had: a plain class that lets the
 * camera's renderer run; no GL program is built and the frame passes through.
 */
package com.elnenor.gl.filter.sticker;

import android.content.Context;
import com.elnenor.gl.filter.shape.BeautifyFilterV3;
import com.elnenor.gl.filter.base.GLFramebuffer;

import com.elnenor.gl.filter.CropFilter;

import com.elnenor.gl.filter.base.DefaultFilter;

public class StickerFilter extends DefaultFilter {
    public StickerFilter(Context context) {
        super(context);
    }

    private OnDrawStickerResListener listener;

    public StickerFilter(Context context, boolean useDepth) {
        super(context);
    }

    public void setBeautifyFilter(BeautifyFilterV3 filter) {
    }

    public void setCropFilter(CropFilter filter) {
    }

    public void setDepthFrameBuffer(GLFramebuffer buffer) {
    }

    public void setOnDrawStickerResListener(OnDrawStickerResListener listener) {
        this.listener = listener;
    }

    public void setSplitScreenFilter(SplitScreenFilter filter) {
    }
}
