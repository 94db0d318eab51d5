package download.ui;

import app.util3.ScreenUtils;
import app.view.state.TouchStateExt;

public class LargeCardConfig extends TouchStateExt {

    @Override
    public void onStart() {

    }

    @Override
    public void initSizes() {
        activePointerId = ScreenUtils.toRealPixel(146);
        secondaryPointerId = ScreenUtils.toRealPixel(187);
        // Sub-items are 137-unit squares spaced 17 units apart, the same spacing as the main
        // items.
        subItemWidth = ScreenUtils.toRealPixel(137);
        subItemHeight = ScreenUtils.toRealPixel(137);
        itemSpacing = ScreenUtils.toRealPixel(17);
        subItemSpacing = ScreenUtils.toRealPixel(17);
        // The horizontal centre of the screen.
        centerX = ScreenUtils.screenWidth / 2;
        leftPadding = ScreenUtils.toRealPixel(22);
        rightPadding = leftPadding;
        topPadding = ScreenUtils.toRealPixel(22);
        bottomPadding = topPadding;
    }
}
