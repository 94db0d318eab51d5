package cn.garmevio.recycleview;

/**
 * A cell of a drag list: told when it is clicked, and when the adapter marks it selected or not.
 */
public interface DragItem
{
	void onPress();

	void onSelected();

	void onUnselected();
}
