/*
 * Range for internal strength values. Its mid is returned exactly as stored, including the -1 left
 * by the three-argument constructor.
 */
package cn.garmevio.camera3.beauty.base;

public class StrengthArea extends Area
{
	public StrengthArea(int shapeType, float min, float max)
	{
		super(shapeType, min, max, -1);
	}

	public StrengthArea(int shapeType, float min, float max, float mid)
	{
		super(shapeType, min, max, mid);
	}

	@Override
	public StrengthArea copy()
	{
		// The constructor resets the title from ShapeNames, so setTitle afterwards carries over
		// any custom title.
		StrengthArea clone = new StrengthArea(shapeType, min, max, mid);
		clone.setTitle(title);
		return clone;
	}

	@Override
	public String toString()
	{
		return "StrengthArea{" +
				"min=" + min +
				", max=" + max +
				", mid=" + mid +
				", shapeType=" + shapeType +
				", title='" + title + '\'' +
				'}';
	}
}
