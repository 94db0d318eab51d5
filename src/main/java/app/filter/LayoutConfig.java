/*
 * Supplies fixed, screen-scaled sizes for a horizontal list of filter items by filling the
 * inherited TouchStateExt fields in onEnd, while onStart does nothing. The sizes are set only once
 * onEnd has run.
 */
package app.filter;

import app.util3.ScreenUtils;
import app.view.state.TouchStateExt;

public class LayoutConfig extends TouchStateExt
{
    public boolean lockFirstItem = false;
    public boolean dragEnabled = true;
    public int firstItemOffset;
    public int extraOffset;
    public int excludedPosition = -1;

    @Override
    public void onStart()
    {

    }

    @Override
    public void onEnd()
    {
        this.itemWidth = ScreenUtils.scale(146);
        this.itemHeight = ScreenUtils.scale(187);
        this.subItemWidth = ScreenUtils.scale(127);
        this.subItemHeight = ScreenUtils.scale(164);

        this.itemSpacing = ScreenUtils.scale(17);
        this.subItemSpacing = ScreenUtils.scale(17);
        // centerX is half the screen width and does not go through the scale helper.
        this.centerX = ScreenUtils.screenWidth / 2;
        this.listPaddingRight = ScreenUtils.scale(22);
        this.listPaddingLeft = ScreenUtils.scale(22);
        this.listPaddingTop = ScreenUtils.scale(22);
        // Reads listPaddingLeft and itemSpacing, so those must be assigned above this line first.
        // For example, with scale as identity: 109 - 22 - 17 = 70.
        this.firstItemOffset = (ScreenUtils.scale(109) - this.listPaddingLeft - this.itemSpacing);
        this.extraOffset = ScreenUtils.scale(20);
    }
}
