package download.ui;

import app.util3.ScreenUtils;
import app.view.state.TouchState;

public class DownloadCardConfig extends TouchState {
    @Override
    public void onStart() {

    }

    @Override
    public void initSizes() {
        // StackedCardView reads these two as card width and height: 146 by 187 design units.
        activePointerId = ScreenUtils.scale(146);
        secondaryPointerId = ScreenUtils.scale(187);
        itemSpacing = ScreenUtils.scale(17);
        centerX = ScreenUtils.screenWidth / 2;
        leftPadding = ScreenUtils.scale(22);
        // Horizontal and vertical padding are each kept symmetric.
        rightPadding = leftPadding;
        topPadding = ScreenUtils.scale(22);
        bottomPadding = topPadding;
    }
}
