package util;

/**
 * A list row that shows when it is picked up for a drag or swipe and when it is let go.
 */
public interface ItemTouchHolder
{
	void onItemSelected();

	void onItemClear();
}
