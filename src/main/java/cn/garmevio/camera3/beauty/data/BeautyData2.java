/*
 * Holds five linear beauty parameters stored by shape type (15, 16, 17, 18 and 20) in the
 * inherited data, each with 0..100 strength and UI ranges. Named accessors such as getSmoothSkin
 * or setEyeBags forward to getStrength and setStrength with a fixed shape type, so a named getter
 * and setter pair share one entry. initData registers the entries. HasDiff4Data compares strengths
 * with another instance, UpdateAllDataTo writes this instance's strengths into another, and Clone
 * builds a copy whose data comes from cloneData.
 */
package cn.garmevio.camera3.beauty.data;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import app.common.ParamValidator;
import jallatec.BeautyPresets;
import cn.garmevio.camera3.beauty.base.AbsBeautyData;
import cn.garmevio.camera3.beauty.base.LinearArgs;
import cn.garmevio.camera3.beauty.base.StrengthArea;
import cn.garmevio.camera3.beauty.base.UIArea;

import com.elnenor.gl.filter.data.makeup.IMakeUpBlusher;
import com.elnenor.gl.filter.data.makeup.IMakeUpEyeBrow;
import com.elnenor.gl.filter.data.makeup.IMakeUpLip;
import com.elnenor.gl.filter.data.makeup.IMakeUpShadow;

public class BeautyData2 extends AbsBeautyData<LinearArgs> implements IBeautyDataImpl
{
	private static final String TAG = "BeautyData2";

	/**
	 * Returns false for anything that is not a BeautyData2, or when this instance has no data.
	 * Only shape types present here are visited; an entry that exists only in args is never
	 * checked, and args' strength for each visited type is read through its getStrength.
	 */
	@Override
	public boolean HasDiff4Data(AbsBeautyData args)
	{
		boolean hasDiff = false;

		if (args instanceof BeautyData2)
		{
			BeautyData2 tempArgs = (BeautyData2) args;
			SparseArray<LinearArgs> sparseArray = getData();

			if (null != sparseArray)
			{
				int size = sparseArray.size();
				LinearArgs linearArgs;
				float strength, tempArgsStrength;

				for (int i = 0; i < size; i++)
				{
					linearArgs = sparseArray.valueAt(i);
					if (null != linearArgs)
					{
						strength = linearArgs.getStrength();
						tempArgsStrength = tempArgs.getStrength(linearArgs.getShapeType());

						// The exact comparison is a quick filter. A pair counts as different only
						// if the values still differ after formatFloat, and the first such pair
						// ends the loop.
						if (strength != tempArgsStrength)
						{
							if (formatFloat(strength) != formatFloat(tempArgsStrength))
							{
								hasDiff = true;
								break;
							}
						}
					}
				}
			}
		}

		return hasDiff;
	}

	@Override
	public AbsBeautyData UpdateAllDataTo(AbsBeautyData args)
	{
		// Writes each non-null entry's strength into args under the same shape type; radius and
		// areas are not copied. Nothing is written unless args is a BeautyData2 and both data maps
		// are non-empty. args itself is returned either way.
		if (args instanceof BeautyData2)
		{
			BeautyData2 newData= (BeautyData2) args;

			SparseArray<LinearArgs> sparseArray = getData();

			if (newData.getData().size() > 0 && sparseArray.size() > 0)
			{
				int size = sparseArray.size();
				LinearArgs linearArgs;

				for (int i = 0; i < size; i++)
				{
					linearArgs = sparseArray.valueAt(i);
					if (null != linearArgs)
					{
						newData.setStrength(linearArgs.getShapeType(), linearArgs.getStrength());
					}
				}
			}
		}

		return args;
	}

	@Override
	public float getArgs_UI_Value(int shapeType, float defVal)
	{
		return super.getArgs_UI_Value(shapeType, defVal);
	}

	@Override
	public IMakeUpBlusher getBlusherData()
	{
		return null;
	}

	@Override
	public float getClarityAlpha()
	{
		// Clarity alpha is the strength of shape type 18; setClarityAlpha writes the same entry.
		return this.getStrength(18);
	}

	@Override
	public IMakeUpShadow getDefaultShowData()
	{
		return null;
	}

	@Override
	public float getEyeBags()
	{
		return this.getStrength(20);
	}

	@Override
	public float getEyeBright()
	{
		return 0;
	}

	@Override
	public IMakeUpEyeBrow getEyeBrowData()
	{
		return null;
	}

	@Override
	public IMakeUpShadow getFaceShowData()
	{
		return null;
	}

	@Override
	public IMakeUpLip getLipData()
	{
		return null;
	}

	@Override
	public float getNasolabial()
	{
		return 0;
	}

	@Override
	public IMakeUpShadow getNoseShowData()
	{
		return null;
	}

	@Override
	public float getRadius(int shapeType)
	{
		return super.getRadius(shapeType);
	}

	@Override
	public float getSkinWhitening()
	{
		// Skin whitening reads shape type 17, the same entry setSkinWhitening writes.
		return this.getStrength(17);
	}

	@Override
	public float getSmoothSkin()
	{
		return this.getStrength(15);
	}

	@Override
	public float getStrength(int shapeType)
	{
		return super.getStrength(shapeType);
	}

	@Override
	public float getTeethWhitening()
	{
		return this.getStrength(16);
	}

	@Override
	public void initData()
	{
		// Each entry gets new area objects from CreateStrengthArea and CreateUIArea, so no two
		// entries share an area, and each is stored in mData under its own shape type.
		LinearArgs args2 = new LinearArgs(15);
		args2.setStrengthArea(CreateStrengthArea(args2.getShapeType()));
		args2.setUIArea(CreateUIArea(args2.getShapeType()));
		this.mData.put(args2.getShapeType(), args2);

		args2 = new LinearArgs(16);
		args2.setStrengthArea(CreateStrengthArea(args2.getShapeType()));
		args2.setUIArea(CreateUIArea(args2.getShapeType()));
		this.mData.put(args2.getShapeType(), args2);

		args2 = new LinearArgs(17);
		args2.setStrengthArea(CreateStrengthArea(args2.getShapeType()));
		args2.setUIArea(CreateUIArea(args2.getShapeType()));
		this.mData.put(args2.getShapeType(), args2);

		args2 = new LinearArgs(18);
		args2.setStrengthArea(CreateStrengthArea(args2.getShapeType()));
		args2.setUIArea(CreateUIArea(args2.getShapeType()));
		this.mData.put(args2.getShapeType(), args2);

		args2 = new LinearArgs(20);
		args2.setStrengthArea(CreateStrengthArea(args2.getShapeType()));
		args2.setUIArea(CreateUIArea(args2.getShapeType()));
		this.mData.put(args2.getShapeType(), args2);

		// Runs after shape type 20 is registered, so the preset eye-bags value is written to an
		// existing entry.
		setEyeBags(BeautyPresets.defaultEyeBags());
	}

	@Override
	public float setArgs_Strength_Value_4_UI(int shapeType, float defVal)
	{
		return super.setArgs_Strength_Value_4_UI(shapeType, defVal);
	}

	@Override
	public void setClarityAlpha(float clarityAlpha)
	{
		setStrength(18, clarityAlpha);
	}

	@Override
	public void setEyeBags(float eyeBags)
	{
		setStrength(20, eyeBags);
	}

	@Override
	public void setEyeBright(float eyeBright)
	{
	}

	@Override
	public boolean setRadius(int shapeType, float value)
	{
		return super.setRadius(shapeType, value);
	}

	@Override
	public void setSkinWhitening(float skinWhitening)
	{
		setStrength(17, skinWhitening);
	}

	@Override
	public void setSmoothSkin(float smoothSkin)
	{
		setStrength(15, smoothSkin);
	}

	@Override
	public boolean setStrength(int shapeType, float value)
	{
		return super.setStrength(shapeType, value);
	}

	@Override
	public void setTeethWhitening(float teethWhitening)
	{
		setStrength(16, teethWhitening);
	}

	@Override
	public BeautyData2 Clone()
	{
		// Times the clone; the elapsed milliseconds are passed to ParamValidator.validatePair with
		// TAG.
		long start = System.currentTimeMillis();
		BeautyData2 clone = null;
		try
		{
			// super.clone copies fields shallowly, so the data reference is shared until setData
			// below replaces it with the result of cloneData.
			clone = (BeautyData2) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		if (null == clone)
		{
			// Fallback when cloning fails; this path also receives its data from cloneData.
			clone = new BeautyData2();
		}
		clone.setData(cloneData());
		long end = System.currentTimeMillis();
		ParamValidator.validatePair(TAG, String.format("BeautyData2 --> clone: %s", end - start));
		return clone;
	}

	@Nullable
	@Override
	public LinearArgs getArgs(int shape)
	{
		return super.getArgs(shape);
	}

	@Override
	public void setArgs(int shape, LinearArgs args)
	{
		super.setArgs(shape, args);
	}

	/**
	 * The three-argument constructor leaves mid at -1. Because this range equals the UI range of
	 * 0..100, LinearArgs conversions change a value only through rounding and clamping; for
	 * example, mapValue(0, 100, 0, 100, 42) returns 42 before rounding.
	 */
	private static StrengthArea CreateStrengthArea(int shapeType)
	{
		return new StrengthArea(shapeType, 0, 100);
	}

	private static UIArea CreateUIArea(int shapeType)
	{
		// The mid stays -1, so UIArea.getMid reports 50 for this range.
		return new UIArea(shapeType, 0, 100);
	}
}
