package cn.garmevio.camera3;

import android.content.Context;

/** The bottom panel's face-shape page. */
public class ShapePanel extends CameraTabView.Panel
{
	public ShapePanel(Context context)
	{
		super(context);
	}

	public void release()
	{
		hide();
	}
}
