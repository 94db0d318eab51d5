package app.makeup.store;

import app.util3.ScreenUtils;
import v4.LayoutSizeConfig;

public class SizeConfig extends LayoutSizeConfig {
    @Override
    public void initDefaults() {

    }

    /**
     * All values are in px. activePointerId by secondaryPointerId (110 by 140 dp) is the item tile
     * size. The top 110 holds the logo and the last 30 the name.
     */
    @Override
    public void initSizes() {
        itemGap = ScreenUtils.toPx(10);
        groupGap = ScreenUtils.toPx(10);
        mode = ScreenUtils.toPx(12);
        activePointerId = ScreenUtils.toPx(110);
        secondaryPointerId = ScreenUtils.toPx(140);
        expandPaddingLeft = ScreenUtils.toPx(22);
        subItemGap = ScreenUtils.toPx(8);
        groupSubGap = ScreenUtils.toPx(18);
        subItemWidth = ScreenUtils.toPx(110);
        subItemHeight = ScreenUtils.toPx(120);
        listPaddingLeft = ScreenUtils.toPx(16);
        listPaddingRight = ScreenUtils.toPx(16);
        // Follows the current screen width, so it holds only as long as ScreenUtils.screenWidth is
        // current when initSizes runs.
        centerX = (int)(ScreenUtils.screenWidth / 2f);
        expandPaddingRight = ScreenUtils.toPx(22);
    }
}
