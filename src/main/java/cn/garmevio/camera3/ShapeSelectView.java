package cn.garmevio.camera3;

import android.content.Context;

/** The bottom panel's list of face shapes: the shape chosen and its tab. */
public class ShapeSelectView extends CameraTabView.Panel
{
	private int shapeId = -1;
	private int tabType;
	private boolean clickSensor = true;

	public ShapeSelectView(Context context)
	{
		super(context);
	}

	public void setCameraShapeId(int id)
	{
		shapeId = id;
	}

	public int getCurrentSelShapeId()
	{
		return shapeId;
	}

	public int getCurrentTabType()
	{
		return tabType;
	}

	public void selectShape(int id, boolean notify)
	{
		shapeId = id;
	}

	public void setClickShapeSensor(boolean sensor)
	{
		clickSensor = sensor;
	}
}
