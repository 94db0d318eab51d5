/*
 * Site with id 20 whose page is a FilterPendantPage. onBack goes back with no params, while onSave
 * goes back carrying the page's params. onDownloadMore opens MaterialSite with the wanted resource
 * type, and openPendantList opens ThirdPartyBindSite2.
 */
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
	 * The page's cancel: params is ignored; this only goes back.
	 */
	public void onBack(Context context, HashMap<String, Object> params)
	{
		// Null is passed rather than params, so the previous page gets no result from a cancel.
		PageNavigator.back(context, null, 0);
	}

	public void openPendantList(Context context)
	{
		PageNavigator.open(context, ThirdPartyBindSite2.class, null, 0);
	}

	/**
	 * The page's confirm: goes back with its params, the edited image under "img".
	 */
	public void onSave(Context context, HashMap<String, Object> params)
	{
		// The same map is handed back unchanged, so any key the page put in it reaches the
		// previous page.
		PageNavigator.back(context, params, 0);
	}

	public void onDownloadMore(Context context, ResType type)
	{
		HashMap<String, Object> params = new HashMap<>();
		// The ResType object itself goes in under "type", not its name.
		params.put("type", type);
		PageNavigator.open(context, MaterialSite.class, params, 0);
	}
}
