/*
 * Stand-in for CameraSurfaceView of the maker's render library, which can't be had: the camera's
 * preview surface view; here a plain view holding its render helper.
 */
package com.elnenor.render;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraSurfaceView extends FrameLayout {
    private final RenderHelper renderHelper = new RenderHelper();

    public CameraSurfaceView(Context context) {
        super(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenderHelper getRenderHelper() {
        return renderHelper;
    }
}
