package cn.garmevio.home.home4;

import android.content.Context;

import java.util.HashMap;

import app.sites.Home4Site;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;

/**
 * The page of Home4Site; back leaves it through the site.
 */
public class Home4ListPage extends ModalPage
{
	private final Home4Site site;

	public Home4ListPage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (Home4Site)site;
	}

	@Override
	public void onPageData(HashMap<String, Object> params)
	{
	}

	@Override
	public void onBackPressed()
	{
		site.onBack(getContext());
	}
}
