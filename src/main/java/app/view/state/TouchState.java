package app.view.state;

import app.util3.ScreenUtils;

/**
 * Pointer ids start at -2, which no Android pointer id can be.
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
