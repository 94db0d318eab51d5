package cn.garmevio.camera3;

import android.content.Context;

/** The bottom panel's filter list with its strength bar. */
public class FilterPanel extends CameraTabView.Panel
{
	private int seekBarProgress;

	public FilterPanel(Context context)
	{
		super(context);
	}

	public void setAdapterSeekBarProgress(int progress)
	{
		seekBarProgress = progress;
	}

	public void onPagePause()
	{
		hide();
	}
}
