/*
 * Returns, for an index, a point as an int array of exactly two values.
 */
package app.beauty.geometry;

import androidx.annotation.Size;

public interface PointProvider {
	@Size(2)
	int[] getPoint(int index);
}
