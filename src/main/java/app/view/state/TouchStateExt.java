package app.view.state;

/**
 * Pointer ids start at -2, which no Android pointer id uses.
 */
public abstract class TouchStateExt extends TouchState {
	public int firstPointerId = -2;
	public int secondPointerId = -2;
	public int gestureMode = 0;
	public int viewWidth;
	public int viewHeight;
}
