package app.view.state;

/**
 * Sizes of an expandable list (BaseExAdapter): firstPointerId and secondPointerId are a group's
 * item width and height, gestureMode the space between those items and viewWidth an extra step
 * between them.
 */
public abstract class TouchStateExt extends TouchState {
	public int firstPointerId = -2;
	public int secondPointerId = -2;
	public int gestureMode = 0;
	public int viewWidth;
	public int viewHeight;
}
