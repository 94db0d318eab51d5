/*
 * Fills the layout dimensions when onEnd runs, scaling each fixed design size through
 * ScreenUtils.scale; onStart only defers to the parent.
 */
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

        itemWidth = ScreenUtils.scale(146);
        itemHeight = ScreenUtils.scale(187);

        subItemWidth = ScreenUtils.scale(127);
        subItemHeight = ScreenUtils.scale(164);

        itemSpacing = ScreenUtils.scale(17);
        subItemSpacing = ScreenUtils.scale(17);

        // Uses the raw screen width without scaling, so centerX is half of whatever screenWidth
        // holds when onEnd runs.
        centerX = ScreenUtils.screenWidth/2;

        listPaddingRight = ScreenUtils.scale(22);
        listPaddingLeft = ScreenUtils.scale(22);

        listPaddingTop = ScreenUtils.scale(22);
        // Bottom padding copies the top value so the list is padded equally above and below.
        listPaddingBottom = listPaddingTop;

        // This depends on listPaddingLeft and itemSpacing being assigned above. Moving it earlier
        // would subtract stale values.
        firstItemOffset = ScreenUtils.scale(109) - listPaddingLeft - itemSpacing;
        extraOffset = ScreenUtils.scale(20);
    }
}
