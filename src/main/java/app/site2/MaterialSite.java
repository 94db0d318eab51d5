/*
 * Its DalvaTraPage is the cn.garmevio.materialmgr2 class, not the app.dalvatra one built by
 * MaterialPageSite, which openPickPage opens. openPageForResult adds a further route back through
 * backSiteForResult.
 */
package app.site2;

import android.content.Context;

import app.login.site.ThirdPartyBindSite2;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.materialmgr2.DalvaTraPage;

import java.util.HashMap;

/**
 * Site that builds a DalvaTraPage and routes out of it to the home, pick and previous sites.
 */
public class MaterialSite extends BaseSite
{
	public MaterialSite()
	{
		super(15);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new DalvaTraPage(context, this);
	}

	public void openPage(Context context, HashMap<String, Object> params)
	{
		// Unlike the openPage of the other sites, this one passes 0 to backSite.
		PageNavigator.backSite(context, params, 0);
	}

	public void openHome(Context context)
	{
		PageNavigator.openSite(context, ThirdPartyBindSite2.class, null, 0);
	}

	public void openPickPage(Context context, HashMap<String, Object> params)
	{
		// The params go on unchanged to MaterialPageSite.
		PageNavigator.openSite(context, MaterialPageSite.class, params, 1);
	}

	public void openPageForResult(Context context, HashMap<String, Object> params)
	{
		// Carries params back like openPage, but through backSiteForResult with the arguments 1
		// and 0.
		PageNavigator.backSiteForResult(context, params, 1, 0);
	}
}
