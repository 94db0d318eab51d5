package app.view.state;

import app.util3.ScreenUtils;

/**
 * Sizes of a material list's cells, read by the adapters of cn.garmevio.recycleview:
 * activePointerId and secondaryPointerId are a cell's width and height (-2, WRAP_CONTENT, until
 * set), mode the space between cells, threshold the list's centre x, downX/downY the list's start
 * and end padding and upX/upY its top and bottom padding. onEnd sets them (the adapter calls it
 * when made) and onStart frees what they hold (clearItems).
 */
public abstract class TouchState {
	public int activePointerId = -2;
	public int secondaryPointerId = -2;
	public int mode = 0;
	public int downX;
	public int downY;
	public int upX;
	public int upY;
	public int threshold;

	/**
	 * The threshold is read once here, so ScreenUtils must already hold the width.
	 */
	public TouchState() {
		this.threshold = ScreenUtils.screenWidth / 2;
	}

	public abstract void onStart();

	public abstract void onEnd();
}
