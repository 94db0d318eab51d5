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
        downY = ScreenUtils.scale(10);
        mode = ScreenUtils.scale(10);
        upY = ScreenUtils.scale(20);
        downX = ScreenUtils.scale(17);
        activePointerId = ScreenUtils.scale(110);
        secondaryPointerId = ScreenUtils.scale(140);
        frontIconMargin = ScreenUtils.scale(17);
        backIconMargin = ScreenUtils.scale(17);
        // Half the screen width, truncated. For example, 1080 gives 540.
        threshold = (int)(ScreenUtils.screenWidth / 2F);
	}
}
