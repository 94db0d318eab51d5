package encoderview;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.framework.ModalPage;
import evrevex.AacSite;

/**
 * The page of AacSite (site 56); back leaves it through the site's Open.
 */
public class EncoderSiteView extends ModalPage
{
	private final AacSite site;

	public EncoderSiteView(Context context, AacSite site)
	{
		super(context, site);
		this.site = site;
	}

	@Override
	public void onBackPressed()
	{
		site.Open(getContext());
	}

	@Override
	public void onPageData(HashMap<String, Object> params)
	{
	}
}
