/*
 * A site whose page is a MosaicPage. Its methods either go back from the current page, with or
 * without extras, or open the bind site or the material site.
 */
package app.site.primary;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.resource.ResType;

import app.mosaic.MosaicPage;
import app.login.site.ThirdPartyBindSite2;
import app.site2.MaterialSite;

import java.util.HashMap;

public class PrimarySite extends BaseSite
{
	public PrimarySite()
	{
		super(28);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new MosaicPage(context, this);
	}

	public void openDefault(Context context, HashMap<String, Object> extras)
	{
		// The extras argument is ignored; null is passed back.
		PageNavigator.back(context, null, 0);
	}

	/**
	 * The mosaic page's confirm: goes back with its extras, the edited image under "img".
	 */
	public void openEmpty(Context context, HashMap<String, Object> extras)
	{
		PageNavigator.back(context, extras, 0);
	}

	public void openSettings(Context context)
	{
		PageNavigator.open(context, ThirdPartyBindSite2.class, null, 0);
	}

	public void openResource(Context context, ResType resType)
	{
		HashMap<String, Object> params = new HashMap<>();
		// The resource type goes under the "type" key for MaterialSite.
		params.put("type", resType);
		PageNavigator.open(context, MaterialSite.class, params, 0);
	}
}
