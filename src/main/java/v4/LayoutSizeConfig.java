package v4;

import app.view.state.TouchStateExt;

/**
 * Sizes of the makeup lists (the alpha-slider lists of AbsAlphaFrAdapter and the theme store):
 * TouchState's cell sizes, plus where an item moves to while its alpha bar is open
 * (editLeftMargin), whether a tap on the selected item opens that bar (alphaEditable), the width
 * of the logo at the list's start (logoWidth) and the store's gaps. onEnd (the adapter calls it
 * when made) runs init, initDefaults and initSizes.
 */
public abstract class LayoutSizeConfig extends TouchStateExt
{
	public int editLeftMargin;
	public boolean alphaEditable = true;
	public int logoWidth;
	public int frontIconMargin;
	public int backIconMargin;
	public int itemGap;
	public int groupGap;
	public int groupSubGap;
	public int expandPaddingLeft;
	public int expandPaddingRight;

	public void init()
	{
	}

	public void initDefaults()
	{
	}

	public abstract void initSizes();

	@Override
	public void onStart()
	{
	}

	@Override
	public void onEnd()
	{
		init();
		initDefaults();
		initSizes();
	}
}
