package cn.garmevio.camera3.beauty.base;

import android.util.SparseArray;

import androidx.annotation.Nullable;

/**
 * Beauty or shape settings: one args object per shape type, keyed by that type. The subclass
 * registers its types in initData, which runs on construction; strengths and radii are read and
 * written by type, and a type that was never registered reads as 0 and refuses writes.
 */
public abstract class AbsBeautyData<A extends AbsArgs> implements Cloneable
{
	protected SparseArray<A> mData = new SparseArray<>();

	public AbsBeautyData()
	{
		initData();
	}

	public abstract void initData();

	public abstract boolean HasDiff4Data(AbsBeautyData data);

	public abstract AbsBeautyData UpdateAllDataTo(AbsBeautyData data);

	public abstract AbsBeautyData Clone();

	public SparseArray<A> getData()
	{
		return mData;
	}

	public void setData(SparseArray<A> data)
	{
		mData = data != null ? data : new SparseArray<A>();
	}

	/**
	 * A deep copy: each args object is copied, so changing the copy leaves this data alone.
	 */
	@SuppressWarnings("unchecked")
	public SparseArray<A> cloneData()
	{
		SparseArray<A> copy = new SparseArray<>(mData.size());
		for (int i = 0; i < mData.size(); i++)
		{
			A args = mData.valueAt(i);
			copy.put(mData.keyAt(i), args != null ? (A) args.copy() : null);
		}
		return copy;
	}

	@Nullable
	public A getArgs(int shapeType)
	{
		return mData.get(shapeType);
	}

	public void setArgs(int shapeType, A args)
	{
		mData.put(shapeType, args);
	}

	public float getStrength(int shapeType)
	{
		A args = mData.get(shapeType);
		return args != null ? args.getStrength() : 0;
	}

	public boolean setStrength(int shapeType, float value)
	{
		A args = mData.get(shapeType);
		if (args == null) return false;
		args.setStrength(value);
		return true;
	}

	public float getRadius(int shapeType)
	{
		A args = mData.get(shapeType);
		return args != null ? args.getRadius() : 0;
	}

	public boolean setRadius(int shapeType, float value)
	{
		A args = mData.get(shapeType);
		if (args == null) return false;
		args.setRadius(value);
		return true;
	}

	/**
	 * The stored strength of the type as its slider shows it, or defVal for an unknown type.
	 */
	public float getArgs_UI_Value(int shapeType, float defVal)
	{
		A args = mData.get(shapeType);
		return args != null ? args.strengthToUI(args.getStrength()) : defVal;
	}

	/**
	 * Stores the slider value uiValue as the type's strength and returns that strength; an unknown
	 * type keeps nothing and returns uiValue.
	 */
	public float setArgs_Strength_Value_4_UI(int shapeType, float uiValue)
	{
		A args = mData.get(shapeType);
		if (args == null) return uiValue;
		float strength = args.uiToStrength(uiValue);
		args.setStrength(strength);
		return strength;
	}

	/**
	 * The value to one decimal, as the sliders show it; two values that show alike compare equal.
	 */
	protected float formatFloat(float value)
	{
		return Math.round(value * 10f) / 10f;
	}
}
