package home;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import site.HomeSite;

/**
 * The page of site.HomeSite; back goes home.
 */
public class HomePage extends ModalPage
{
	private final HomeSite site;

	public HomePage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (HomeSite)site;
	}

	@Override
	public void onPageData(HashMap<String, Object> params)
	{
	}

	@Override
	public void onBackPressed()
	{
		site.openHome();
	}
}
