package cn.garmevio.camera3.beauty.viewpagerIndicator;

import android.content.Context;
import android.widget.LinearLayout;

/** The horizontal row that holds TabPageIndicator's tab views. */
class TabStrip extends LinearLayout {
    TabStrip(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }
}
