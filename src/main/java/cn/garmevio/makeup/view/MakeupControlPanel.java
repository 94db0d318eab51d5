package cn.garmevio.makeup.view;

import android.content.Context;

import app.view.state.TouchState;
import v4.MakeupPanel;

/**
 * The cheek panel's control panel.
 */
public class MakeupControlPanel extends MakeupPanel
{
	public MakeupControlPanel(Context context, TouchState touchState)
	{
		super(context, touchState);
	}
}
