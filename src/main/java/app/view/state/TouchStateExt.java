package app.view.state;

/**
 * Sizes of an expandable list (BaseExAdapter): subItemWidth and subItemHeight are a group's
 * item width and height, subItemSpacing the space between those items and subItemExtraSpacing an
 * extra step between them. viewHeight is set (MakeupItemLayout) but read nowhere.
 */
public abstract class TouchStateExt extends TouchState {
	public int subItemWidth = -2;
	public int subItemHeight = -2;
	public int subItemSpacing = 0;
	public int subItemExtraSpacing;
	public int viewHeight;
}
