package cn.garmevio.recycleview;

/**
 * A cell of a drag list: told when a touch presses it, lets it go, or is cancelled (a drag or
 * scroll took over).
 */
public interface DragItem
{
	void onPress();

	void onRelease();

	void onCancel();
}
