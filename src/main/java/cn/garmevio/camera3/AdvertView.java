package cn.garmevio.camera3;

import android.content.Context;
import android.widget.ImageView;

/** The advert image over the camera page. */
public class AdvertView extends ImageView
{
	public AdvertView(Context context)
	{
		super(context);
	}
}
