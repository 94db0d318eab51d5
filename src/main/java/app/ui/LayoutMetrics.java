package app.ui;

import app.filter.LayoutConfig;
import app.util3.ScreenUtils;

public class LayoutMetrics extends LayoutConfig {
    public int bgColor;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onEnd() {
        bgColor = 0xfff0f0f0;

        activePointerId = ScreenUtils.scale(146);
        secondaryPointerId = ScreenUtils.scale(187);

        firstPointerId = ScreenUtils.scale(127);
        secondPointerId = ScreenUtils.scale(164);

        mode = ScreenUtils.scale(17);
        gestureMode = ScreenUtils.scale(17);

        // This is half the screen width. For example, 1080 px gives 540.
        threshold = ScreenUtils.screenWidth/2;

        downY = ScreenUtils.scale(22);
        downX = ScreenUtils.scale(22);

        upX = ScreenUtils.scale(22);
        // The end padding mirrors the start padding.
        upY = upX;

        // This depends on downX and mode being assigned above. Moving it earlier
        // would subtract stale values.
        firstItemOffset = ScreenUtils.scale(109) - downX - mode;
        extraOffset = ScreenUtils.scale(20);
    }
}
