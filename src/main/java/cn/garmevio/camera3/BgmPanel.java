package cn.garmevio.camera3;

import android.content.Context;

/** The background-music panel of the video tab; the page passes it the music events. */
public class BgmPanel extends CameraTabView.Panel
{
	private int lastEvent;

	public BgmPanel(Context context)
	{
		super(context);
	}

	public void onMusicEvent(int event)
	{
		lastEvent = event;
	}
}
