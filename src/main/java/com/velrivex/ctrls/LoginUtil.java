package com.velrivex.ctrls;

import android.graphics.drawable.GradientDrawable;

/**
 * The ad banner's background (AutoScrollViewPager.setAdBackground): a left-to-right gradient
 * between two colours.
 */
public class LoginUtil extends GradientDrawable {
    public LoginUtil() {
        super(Orientation.LEFT_RIGHT, null);
    }

    public void setColors(int startColor, int endColor) {
        setColors(new int[]{startColor, endColor});
    }
}
