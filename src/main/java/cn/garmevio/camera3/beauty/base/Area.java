/*
 * Base range with min, max and mid values tagged with a shape type; subclasses decide how mid is
 * read and how an independent copy is made.
 */
package cn.garmevio.camera3.beauty.base;

import shape.ShapeNames;

public abstract class Area implements IArea
{
	protected float min;
	protected float max;
	protected float mid;
	protected int shapeType;

	protected String title = "";

	public Area(int shapeType, float min, float max, float mid)
	{
		this.min = min;
		this.max = max;
		this.mid = mid;
		this.shapeType = shapeType;

		// The title starts from ShapeNames by shape type; setTitle can override it later and
		// returns this.
		title = ShapeNames.getShapeName(shapeType);
	}

	public float getMax()
	{
		return max;
	}

	public float getMid()
	{
		return mid;
	}

	public float getMin()
	{
		return min;
	}

	public IArea setTitle(String title)
	{
		this.title = title;
		return this;
	}

	abstract public Area copy();
}
