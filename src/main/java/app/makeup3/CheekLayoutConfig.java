/*
 * Fills the inherited LayoutSizeConfig fields with the cheek list's sizes. Each size is a design
 * value passed through ScreenUtils.scale, and centerX is set to half the screen width.
 */
package app.makeup3;

import app.util3.ScreenUtils;
import v4.LayoutSizeConfig;

public class CheekLayoutConfig extends LayoutSizeConfig
{
	@Override
	public void init()
	{
	}

	@Override
	public void initSizes()
	{
        listPaddingRight = ScreenUtils.scale(10);
        itemSpacing = ScreenUtils.scale(10);
        listPaddingBottom = ScreenUtils.scale(20);
        listPaddingLeft = ScreenUtils.scale(17);
        itemWidth = ScreenUtils.scale(110);
        itemHeight = ScreenUtils.scale(140);
        frontIconMargin = ScreenUtils.scale(17);
        backIconMargin = ScreenUtils.scale(17);
        // Float division followed by truncation, so an odd width such as 1081 gives 540.
        centerX = (int)(ScreenUtils.screenWidth / 2F);
	}
}
