package download.ui;

import app.util3.ScreenUtils;
import app.view.state.TouchStateExt;

public class LargeCardConfig extends TouchStateExt {

    @Override
    public void onStart() {

    }

    @Override
    public void onEnd() {
        activePointerId = ScreenUtils.scale(146);
        secondaryPointerId = ScreenUtils.scale(187);
        // Sub-items are 137-unit squares spaced 17 units apart, the same spacing as the main
        // items.
        firstPointerId = ScreenUtils.scale(137);
        secondPointerId = ScreenUtils.scale(137);
        mode = ScreenUtils.scale(17);
        gestureMode = ScreenUtils.scale(17);
        // The horizontal centre of the screen.
        threshold = ScreenUtils.screenWidth / 2;
        downX = ScreenUtils.scale(22);
        downY = downX;
        upX = ScreenUtils.scale(22);
        upY = upX;
    }
}
