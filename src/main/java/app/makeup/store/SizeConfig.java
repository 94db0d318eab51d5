package app.makeup.store;

import app.util3.ScreenUtils;
import v4.LayoutSizeConfig;

public class SizeConfig extends LayoutSizeConfig {
    @Override
    public void initDefaults() {

    }

    /**
     * All values are in px. itemWidth by itemHeight (110 by 140 dp) is the item tile
     * size. The top 110 holds the logo and the last 30 the name.
     */
    @Override
    public void initSizes() {
        itemGap = ScreenUtils.scale(10);
        groupGap = ScreenUtils.scale(10);
        itemSpacing = ScreenUtils.scale(12);
        itemWidth = ScreenUtils.scale(110);
        itemHeight = ScreenUtils.scale(140);
        expandPaddingLeft = ScreenUtils.scale(22);
        subItemSpacing = ScreenUtils.scale(8);
        groupSubGap = ScreenUtils.scale(18);
        subItemWidth = ScreenUtils.scale(110);
        subItemHeight = ScreenUtils.scale(120);
        listPaddingLeft = ScreenUtils.scale(16);
        listPaddingRight = ScreenUtils.scale(16);
        // Follows the current screen width, so it holds only as long as ScreenUtils.screenWidth is
        // current when initSizes runs.
        centerX = (int)(ScreenUtils.screenWidth / 2f);
        expandPaddingRight = ScreenUtils.scale(22);
    }
}
