package cn.garmevio.camera3;

import android.content.Context;

/** The bottom panel's list of live stickers. */
public class StickerListPanel extends CameraTabView.Panel
{
	public StickerListPanel(Context context)
	{
		super(context);
	}

	public void onPagePause()
	{
		hide();
	}

	public void onResume()
	{
		refresh();
	}
}
