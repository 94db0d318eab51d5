/*
 * Contract for a source of array-typed data: the current data, a match test against one element,
 * and an element count.
 */
package app.cache;

public interface DataSource2<ResType, ResArrType>
{
	ResArrType getData();
	boolean matches(ResArrType data, ResType source);

	int size(ResArrType data);
}
