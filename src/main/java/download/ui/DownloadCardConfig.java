package download.ui;

import app.util3.ScreenUtils;
import app.view.state.TouchState;

public class DownloadCardConfig extends TouchState {
    @Override
    public void onStart() {

    }

    @Override
    public void onEnd() {
        // StackedCardView reads these two as card width and height: 146 by 187 design units.
        activePointerId = ScreenUtils.scale(146);
        secondaryPointerId = ScreenUtils.scale(187);
        mode = ScreenUtils.scale(17);
        threshold = ScreenUtils.screenWidth / 2;
        downX = ScreenUtils.scale(22);
        // Horizontal and vertical padding are each kept symmetric.
        downY = downX;
        upX = ScreenUtils.scale(22);
        upY = upX;
    }
}
