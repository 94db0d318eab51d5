package pages;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.water.WatermarkPage;

/**
 * The watermark site, opened from the settings: its page picks the watermark the camera stamps and
 * closes through closePage.
 */
public class ContentPage extends BaseSite
{
	public ContentPage()
	{
		super(120);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new WatermarkPage(context, this);
	}

	public void closePage(Context context)
	{
		PageNavigator.back(context, null, 0);
	}
}
