package app.filter2;

import android.content.Context;

import app.login.site.ThirdPartyBindSite2;
import app.site2.MaterialPageSite;

import cn.garmevio.filter4.FilterPage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.resource.ResType;

import java.util.HashMap;

public class FilterSite extends BaseSite
{
	public FilterSite()
	{
		super(19);
	}

	/**
	 * The params are ignored.
	 */
	public void applyParams(HashMap<String, Object> params) {

	}

	@Override
	public ModalPage createPage(Context context) {
		return new FilterPage(context, this);
	}

	public void startWithParams(Context context, HashMap<String, Object> params)
	{
		// Ignores params and goes back instead of opening a page.
		PageNavigator.back(context, null, 0);
	}

	/** The page's confirm: goes back with the filtered image under "img". */
	public void onSave(Context context, HashMap<String, Object> params)
	{
		PageNavigator.back(context, params, 0);
	}

	public void startDefault(Context context)
	{
		// Opens the page with null params.
		PageNavigator.open(context, FilterSite.class, null, 0);
	}

	/** The filter page's "More": the material manager opened on the materials of the type. */
	public void startWithResource(Context context, ResType type)
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("type", type);
		PageNavigator.open(context, MaterialPageSite.class, params, 0);
	}
}
