package app.ui;

import app.filter.LayoutConfig;
import app.util3.ScreenUtils;

public class LayoutMetrics extends LayoutConfig {
    @Override
    public void setup() {
        super.setup();
    }

    @Override
    public void initSizes() {
        bgColor = 0xfff0f0f0;

        largeItemWidth = ScreenUtils.scale(146);
        largeItemHeight = ScreenUtils.scale(187);

        smallItemWidth = ScreenUtils.scale(127);
        smallItemHeight = ScreenUtils.scale(164);

        itemSpacing = ScreenUtils.scale(17);
        subItemSpacing = ScreenUtils.scale(17);

        // This is half the screen width. For example, 1080 px gives 540.
        paddingRight = ScreenUtils.screenWidth/2;

        endPadding = ScreenUtils.scale(22);
        startPadding = ScreenUtils.scale(22);

        groupStartPadding = ScreenUtils.scale(22);
        // The end padding mirrors the start padding.
        groupEndPadding = groupStartPadding;

        // This depends on startPadding and itemSpacing being assigned above. Moving it earlier
        // would subtract stale values.
        itemWidth = ScreenUtils.scale(109) - startPadding - itemSpacing;
        topMargin = ScreenUtils.scale(20);
    }
}
