/*
 * Scales a length from a 1920-wide design to the current screen width.
 */
package com.velrivex.ctrls;

import app.util3.ScreenUtils;

public class ScaleUtils {
    public static int scaleToScreen(int targetPx) {
        // Adding 0.5 then truncating rounds to nearest: 100 on a 1080 screen gives 56.25 + 0.5,
        // truncated to 56.
        return (int)(targetPx * ScreenUtils.screenWidth / 1920.0F + 0.5F);
    }
}
