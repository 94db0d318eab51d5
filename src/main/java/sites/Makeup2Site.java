/*
 * Site that builds a Makeup2Page bound to itself; the page calls openHome to leave and openShare
 * to open the share page.
 */
package sites;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.makeup.makeup2.Makeup2Page;
import cn.garmevio.share.site.ShareSite;

import java.util.HashMap;

public class Makeup2Site extends BaseSite
{
	public Makeup2Site()
	{
		super(86);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new Makeup2Page(context, this);
	}

	/**
	 * Goes back without passing any data.
	 */
	public void openHome(Context context, HashMap<String, Object> params)
	{
		PageNavigator.goBack(context, null, 0);
	}

	public void openShare(Context context, HashMap<String, Object> params)
	{
		params2.put("backflag", true);
		params2.put("backData", params.get("backData"));

		PageNavigator.openPage(context, ShareSite.class, params, 0);
	}
}
