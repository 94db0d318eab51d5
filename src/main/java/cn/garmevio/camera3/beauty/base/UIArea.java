/*
 * Range shown in the UI. A mid of -1 marks it as unset and makes getMid compute a fallback.
 */
package cn.garmevio.camera3.beauty.base;

import androidx.annotation.NonNull;

public class UIArea extends Area
{
	public UIArea(int shapeType, float min, float max)
	{
		super(shapeType, min, max, -1);
	}

	public UIArea(int shapeType, float min, float max, float mid)
	{
		super(shapeType, min, max, mid);
	}

	@Override
	public float getMid()
	{
		// An unset mid falls back to half of max - min; for 0..100 this gives 50.
		return mid != -1 ? mid : (max - min) / 2;
	}

	@Override
	public UIArea copy()
	{
		// Passes the raw field rather than getMid, so an unset -1 stays unset in the copy.
		UIArea clone = new UIArea(shapeType, min, max, mid);
		clone.setTitle(title);
		return clone;
	}

	@NonNull
	@Override
	public String toString()
	{
		return "UIArea{" +
				"min=" + min +
				", max=" + max +
				", mid=" + mid +
				", shapeType=" + shapeType +
				", title='" + title + '\'' +
				'}';
	}
}
