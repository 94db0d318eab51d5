package evrevex;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import encoderview.EncoderSiteView;

/**
 * Each call to createPage builds a new EncoderSiteView bound to this site.
 */
public class AacSite extends BaseSite
{
	public AacSite()
	{
		super(56);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new EncoderSiteView(context, this);
	}

	public void Open(Context context)
	{
		PageNavigator.navigate(context, null, 0);
	}

}
