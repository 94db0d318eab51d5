package cn.garmevio.camera3;

import android.content.Context;

/** The tailor-made beauty entry of the bottom panel, with its "new" mark. */
public class TailorMadeView extends CameraTabView.Panel
{
	private boolean newFlag = true;

	public TailorMadeView(Context context)
	{
		super(context);
	}

	public void hideNewFlag()
	{
		newFlag = false;
	}
}
