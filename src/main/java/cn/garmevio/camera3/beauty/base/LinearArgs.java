/*
 * Parameter type that maps linearly between its strength and UI ranges in both directions. It
 * ignores the mid values and isEnabled.
 */
package cn.garmevio.camera3.beauty.base;

import jallatec.MathUtil;

public class LinearArgs extends AbsArgs<StrengthArea, UIArea>
{
	public LinearArgs(int shapeType, float radius, float strength)
	{
		super(shapeType, radius, strength);
	}

	public LinearArgs(int shapeType)
	{
		super(shapeType);
	}

	@Override
	public float uiToStrength(float value)
	{
		// Stays 0 if either area is missing.
		float strength = 0;
		StrengthArea strengthArea = getStrengthArea();
		UIArea uiArea = getUIArea();

		if (isValid(strengthArea) && isValid(uiArea))
		{
			float min1 = strengthArea.getMin();
			float max1 = strengthArea.getMax();
			float min2 = uiArea.getMin();
			float max2 = uiArea.getMax();
			// Converts value from the strength range into the UI range, applies MathUtil.round
			// with 1, then clamps the result to the UI min and max.
			strength = mapValue(min2, max2, min1, max1, value);

			strength = MathUtil.round(strength, 1);

			if (strength > max2) strength = max2;
			else if (strength < min2) strength = min2;
		}

		return strength;
	}

	@Override
	public float strengthToUI(float value)
	{
		float strength = 0;
		StrengthArea strengthArea = getStrengthArea();
		UIArea uiArea = getUIArea();

		if (isValid(strengthArea) && isValid(uiArea))
		{
			float min1 = strengthArea.getMin();
			float max1 = strengthArea.getMax();
			float min2 = uiArea.getMin();
			float max2 = uiArea.getMax();
			// This direction is rounded but not clamped, so a UI value outside the UI range
			// extrapolates past the strength range.
			strength = mapRange(min1, max1, min2, max2, value);
			return MathUtil.round(strength, 1);
		}

		return strength;
	}

	@Override
	public LinearArgs copy()
	{
		LinearArgs clone = null;
		try
		{
			// Object.clone copies fields shallowly, so both areas are still shared with this
			// object until the two copy calls below replace them.
			clone = (LinearArgs)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}

		if (null == clone)
		{
			// Fallback rebuild that carries over shape type, radius and strength; the areas are
			// then copied in the same way as on the clone path.
			clone = new LinearArgs(getShapeType(), getRadius(), getStrength());
		}

		copyStrengthAreaTo(clone);
		copyUIAreaTo(clone);

		return clone;
	}
}
