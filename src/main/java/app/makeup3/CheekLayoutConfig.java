package app.makeup3;

import app.util3.ScreenUtils;
import v4.LayoutSizeConfig;

public class CheekLayoutConfig extends LayoutSizeConfig
{
	/**
	 * Nothing to set up here. All values are assigned in initSizes.
	 */
	@Override
	public void init()
	{
	}

	@Override
	public void initSizes()
	{
        rightMargin = ScreenUtils.toPx(10);
        listGap = ScreenUtils.toPx(10);
        listBottomMargin = ScreenUtils.toPx(20);
        listLeftMargin = ScreenUtils.toPx(17);
        itemWidth = ScreenUtils.toPx(110);
        itemHeight = ScreenUtils.toPx(140);
        frontIconMargin = ScreenUtils.toPx(17);
        backIconMargin = ScreenUtils.toPx(17);
        // Half the screen width, truncated. For example, 1080 gives 540.
        centerX = (int)(ScreenUtils.screenW / 2F);
	}
}
