/*
 * Holds one adjustable parameter: a shape type, a radius, a strength, and two Area ranges, one for
 * internal strength values and one for the UI scale. Subclasses convert values between the two
 * ranges with the static linear and piecewise mapping helpers defined here. Both areas start null
 * and are attached with setStrengthArea and setUIArea; the subclasses shown return 0 from
 * conversions while either is missing. copyStrengthAreaTo and copyUIAreaTo give a target its own
 * area objects, which the subclasses' copy methods rely on because Object.clone would leave the
 * areas shared.
 */
package cn.garmevio.camera3.beauty.base;

import jallatec.MathUtil;
import shape.ShapeNames;

public abstract class AbsArgs<SA extends Area, UA extends Area> implements IArgs
{
	/**
	 * 参数半径
	 */
	protected float radius;
	/**
	 * 参数强度
	 */
	private float strength;
	/**
	 * 强度的区间
	 */
	protected SA strengthArea;
	/**
	 * UI显示的范围
	 */
	UA uiArea;

	/**
	 * Identifies which parameter this is; it drives the title lookup, isEnabled and the special
	 * cases in subclasses.
	 */
	private int shapeType;
	/**
	 * Looked up from ShapeNames by shape type at construction; toString does not include it.
	 */
	private String title;

	/**
	 * Leaves radius and strength at 0 and both areas null, so callers attach the areas before
	 * converting any values.
	 */
	public AbsArgs(int shapeType)
	{
		this.shapeType = shapeType;
		title = ShapeNames.getShapeName(shapeType);
	}

	public AbsArgs(int shapeType, float radius, float strength)
	{
		this.shapeType = shapeType;
		this.radius = radius;
		this.strength = strength;
		title = ShapeNames.getShapeName(shapeType);
	}

	/**
	 * 判断区域是否有效
	 *
	 * @param area
	 * @return true 有效 false 无效
	 */
	public static boolean isValid(IArea area)
	{
		// This is only a null check, so an area whose min equals max still passes; the mapping
		// helpers then divide by zero, which in float arithmetic gives infinity or NaN rather than
		// an exception.
		return null != area;
	}

	public static float mapValue(float newMin, float newMax, float oldMin, float oldMax, float x)
	{
		// Takes x's fraction along [oldMin, oldMax] and scales it onto [newMin, newMax]; an x
		// outside the old range extrapolates. Example: mapValue(0, 100, 0, 1, 0.25) = 0 + 0.25 *
		// 100 = 25.
		return (newMin + ((x - oldMin) / (oldMax - oldMin)) * (newMax - newMin));
	}

	public static float mapValueSegmented(float newMin, float newMid, float newMax, float oldMin, float oldMid, float oldMax, float x)
	{
		// An exact hit on the old mid returns newMid directly; otherwise each half is mapped
		// linearly on its own, so the two mids line up even when they are not centred.
		if (x == oldMid) return newMid;

		if (x < oldMid)
		{
			return newMin + ((x - oldMin) / (oldMid - oldMin)) * (newMid - newMin);
		}
		else
		{
			// Example with new 0/50/100 and old 0/10/100: x = 5 gives 0 + (5 / 10) * 50 = 25,
			// while x = 55 gives 50 + (45 / 90) * 50 = 75.
			return newMid + ((x - oldMid) / (oldMax - oldMid)) * (newMax - newMid);
		}
	}

	public static float mapRange(float newMin, float newMax, float oldMin, float oldMax, float x)
	{
		// Same formula as mapValue; subclasses use this one when turning a UI value into the
		// strength range.
		return newMin + ((x - oldMin) / (oldMax - oldMin)) * (newMax - newMin);
	}

	public static float mapRangeSegmented(float newMin, float newMid, float newMax, float oldMin, float oldMid, float oldMax, float x)
	{
		// Same piecewise rule as mapValueSegmented; ShapeArgs.strengthToUI uses it.
		if (x == oldMid) return newMid;
		if (x < oldMid)
		{
			return newMin + ((x - oldMin) / (oldMid - oldMin)) * (newMid - newMin);
		}
		else
		{
			return newMid + ((x - oldMid) / (oldMax - oldMid)) * (newMax - newMid);
		}
	}

	/**
	 * 从强度区间映射到UI区间
	 */
	public abstract float uiToStrength(float value);

	/**
	 * 从UI区间映射到强度区间
	 */
	public abstract float strengthToUI(float value);

	/**
	 * Gives the target its own copy through Area.copy, so later edits to one object's area do not
	 * affect the other. It does nothing if the target or this area is null, and the target keeps
	 * whatever area it had.
	 */
	public void copyStrengthAreaTo(AbsArgs args)
	{
		if (null != args && null != strengthArea)
		{
			args.setStrengthArea(strengthArea.copy());
		}
	}

	public void copyUIAreaTo(AbsArgs args)
	{
		if (null != args && null != uiArea)
		{
			args.setUIArea(uiArea.copy());
		}
	}

	public SA getStrengthArea()
	{
		return strengthArea;
	}

	public float getRadius()
	{
		return radius;
	}

	public int getShapeType()
	{
		return shapeType;
	}

	public float getStrength()
	{
		return strength;
	}

	public UA getUIArea()
	{
		return uiArea;
	}

	public boolean isEnabled()
	{
		// Decides, through MathUtil.isSegmented on the shape type, whether ShapeArgs uses the
		// three-point min/mid/max mapping instead of the two-point one.
		return MathUtil.isSegmented(getShapeType());
	}

	public void setStrengthArea(SA strengthArea)
	{
		this.strengthArea = strengthArea;
	}

	public void setRadius(float radius)
	{
		this.radius = radius;
	}

	public void setStrength(float strength)
	{
		this.strength = strength;
	}

	public void setUIArea(UA uiArea)
	{
		this.uiArea = uiArea;
	}

	@Override
	public String toString()
	{
		return "AbsArgs{" +
				"radius=" + radius +
				", strength=" + strength +
				", area=" + (null == strengthArea ? "" : strengthArea.toString()) +
				", uiArea=" + (null == uiArea ? "" : uiArea.toString()) +
				", shapeType=" + shapeType +
				'}';
	}
}
