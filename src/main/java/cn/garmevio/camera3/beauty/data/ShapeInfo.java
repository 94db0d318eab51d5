/*
 * Serializable record of one FaceShapeData, together with flags for default data, modification and
 * pending synchronisation, plus an update time. The flags and the time are plain fields: setData
 * and setDefData change none of them, so callers update them separately.
 */
package cn.garmevio.camera3.beauty.data;

import java.io.Serializable;

import jallatec.BeautyPresets;
import jallatec.FaceShapeData;
import jallatec.InfoBase;

public class ShapeInfo extends InfoBase implements Serializable
{
	private static final long serialVersionUID = -3678409599662382403L;

	/**
	 * 是否需要同步
	 */
	public boolean isNeedSynchronize = false;
	/**
	 * 是否是默认数据
	 */
	public boolean isDefaultData = true;

	public FaceShapeData data = new FaceShapeData();

	public long update_time;
	/**
	 * 是否修改过
	 */
	private boolean isModify = false;

	public boolean isModify()
	{
		return isModify;
	}

	public boolean isNeedSynchronize()
	{
		return isNeedSynchronize;
	}

	public FaceShapeData getData()
	{
		return data;
	}

	public long getUpdate_time()
	{
		return update_time;
	}

	public boolean isDefaultData()
	{
		return isDefaultData;
	}

	public void setData(FaceShapeData data)
	{
		this.data = data;
	}

	public void setDefData()
	{
		// Replaces the data with BeautyPresets.presetForLevel for the inherited id; isDefaultData
		// and isModify are left as they were.
		setData(BeautyPresets.presetForLevel(id));
	}

	public void setDefaultData(boolean defaultData)
	{
		isDefaultData = defaultData;
	}

	public void setModify(boolean modify)
	{
		isModify = modify;
	}

	public void setNeedSynchronize(boolean needSynchronize)
	{
		isNeedSynchronize = needSynchronize;
	}

	public void setUpdate_time()
	{
		// Stores whole seconds since the epoch. The integer division drops the leftover
		// milliseconds, so 1500 ms becomes 1.
		this.setUpdate_time(System.currentTimeMillis() / 1000L);
	}

	public void setUpdate_time(long update_time)
	{
		this.update_time = update_time;
	}
}
