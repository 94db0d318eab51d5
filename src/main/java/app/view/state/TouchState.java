package app.view.state;

import app.util3.ScreenUtils;

/**
 * Sizes of a material list's cells, read by the adapters of cn.garmevio.recycleview:
 * itemWidth and itemHeight are a cell's width and height (-2, WRAP_CONTENT, until set),
 * itemSpacing the space between cells, centerX the list's centre x, listPaddingLeft/Right the
 * list's start and end padding and listPaddingTop/Bottom its top and bottom padding
 * (HorizontalDragLayout uses listPaddingTop for both). onEnd sets them (the adapter calls it
 * when made) and onStart frees what they hold (clearItems).
 */
public abstract class TouchState {
	public int itemWidth = -2;
	public int itemHeight = -2;
	public int itemSpacing = 0;
	public int listPaddingLeft;
	public int listPaddingRight;
	public int listPaddingTop;
	public int listPaddingBottom;
	public int centerX;

	/**
	 * The screen width is read once here for centerX, so ScreenUtils must already hold it.
	 */
	public TouchState() {
		this.centerX = ScreenUtils.screenWidth / 2;
	}

	public abstract void onStart();

	public abstract void onEnd();
}
