package app.placeholder;

import android.content.Context;

import java.util.HashMap;

import app.blank.PlaceholderSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;

/**
 * The empty page of PlaceholderSite; back tells the site it closes.
 */
public class PlaceholderView extends ModalPage
{
	private final PlaceholderSite site;

	public PlaceholderView(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (PlaceholderSite)site;
	}

	@Override
	public void onBackPressed()
	{
		site.onClose(getContext());
	}

	@Override
	public void onPageData(HashMap<String, Object> params)
	{
	}
}
