/*
 * Parameter type that maps between its strength and UI ranges either piecewise through the mid
 * values or linearly, as isEnabled chooses per shape type. Shape type 7 flips sign: uiToStrength
 * negates its result and strengthToUI negates its input, so the two directions stay consistent
 * with each other. Neither direction clamps.
 */
package cn.garmevio.camera3.beauty.base;

import androidx.annotation.Nullable;

import jallatec.MathUtil;

public class ShapeArgs extends AbsArgs<StrengthArea, UIArea>
{
	public ShapeArgs(int shapeType, float radius, float strength)
	{
		super(shapeType, radius, strength);
	}

	public ShapeArgs(int shapeType)
	{
		super(shapeType);
	}

	@Override
	public float uiToStrength(float value)
	{
		float strength = 0;
		StrengthArea strengthArea = getStrengthArea();
		UIArea uiArea = getUIArea();
		if (isValid(strengthArea) && isValid(uiArea))
		{
			float min1 = strengthArea.getMin();
			float max1 = strengthArea.getMax();
			float mid1 = strengthArea.getMid();

			float min2 = uiArea.getMin();
			float max2 = uiArea.getMax();
			float mid2 = uiArea.getMid();

			// StrengthArea.getMid returns the stored mid, which is -1 when the area was built
			// without one, while UIArea.getMid substitutes its own fallback.
			if (isEnabled())
			{
				strength = mapValueSegmented(min2, mid2, max2, min1, mid1, max1, value);
				strength = MathUtil.round(strength, 1);
			}
			else
			{
				strength = mapValue(min2, max2, min1, max1, value);
				strength = MathUtil.round(strength, 1);
			}
		}

		// shape type 7 uses an inverted direction
		if (getShapeType() == 7)
		{
			// Zero is skipped so the negation does not produce -0.0f; a result of 0 from missing
			// areas also stays 0.
			if (0 != strength)
			{
				strength *= -1;
			}
		}

		return strength;
	}

	@Override
	public float strengthToUI(float value)
	{
		float strength = 0;
		if (getShapeType() == 7)
		{
			// The input is negated before mapping, mirroring uiToStrength, so a value it produced
			// maps back onto the original side.
			if (0 != value)
			{
				value *= -1;
			}
		}
		StrengthArea strengthArea = getStrengthArea();
		UIArea uiArea = getUIArea();

		if (isValid(strengthArea) && isValid(uiArea))
		{
			float min1 = strengthArea.getMin();
			float max1 = strengthArea.getMax();
			float mid1 = strengthArea.getMid();

			float min2 = uiArea.getMin();
			float max2 = uiArea.getMax();
			float mid2 = uiArea.getMid();

			if (isEnabled())
			{
				strength = mapRangeSegmented(min1, mid1, max1, min2, mid2, max2, value);
				strength = MathUtil.round(strength, 1);
			}
			else
			{
				strength = mapRange(min1, max1, min2, max2, value);
				strength = MathUtil.round(strength, 1);
			}
		}

		return strength;
	}

	@Nullable
	@Override
	public ShapeArgs copy()
	{
		ShapeArgs clone = null;
		try
		{
			// Shallow clone; the areas stay shared until copyStrengthAreaTo and copyUIAreaTo
			// replace them below.
			clone = (ShapeArgs)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}

		if (null == clone)
		{
			clone = new ShapeArgs(getShapeType(), getRadius(), getStrength());
		}
		copyStrengthAreaTo(clone);
		copyUIAreaTo(clone);

		return clone;
	}
}
