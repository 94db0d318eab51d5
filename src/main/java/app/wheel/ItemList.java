/*
 * Indexed list contract: item count, item at a position, and the position of an item.
 */
package app.wheel;

public interface ItemList<T> {
	int size();
	T getItem(int index);
	int indexOf(T item);
}
