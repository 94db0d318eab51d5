package app.sites.pendant;

import android.content.Context;

import cn.garmevio.filterpendant.FilterPendantPage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.resource.ResType;

import java.util.HashMap;

import app.login.site.ThirdPartyBindSite2;
import app.site2.MaterialSite;

public class PendantSite extends BaseSite
{
	public PendantSite()
	{
		super(20);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new FilterPendantPage(context, this);
	}

	/**
	 * params is ignored; this only goes back.
	 */
	public void openPendantHome(Context context, HashMap<String, Object> params)
	{
		PageNavigator.back(context, null, 0);
	}

	/**
	 * Opens ThirdPartyBindSite2 with no params.
	 */
	public void openPendantList(Context context)
	{
		PageNavigator.open(context, ThirdPartyBindSite2.class, null, 0);
	}

	public void openPendantDetail(Context context, HashMap<String, Object> params)
	{
	}

	/**
	 * A fresh map carries the type under key "type", the only entry the MaterialSite page receives
	 * from here.
	 */
	public void openPendantByType(Context context, ResType type)
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("type", type);
		PageNavigator.open(context, MaterialSite.class, params, 0);
	}
}
