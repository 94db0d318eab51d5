package sites;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.makeup.MakeupPage;
import cn.garmevio.resource.ResType;

import java.util.HashMap;

import app.login.site.ThirdPartyBindSite2;
import app.site2.MaterialSite;

public class MakeupSite extends BaseSite
{
	public MakeupSite()
	{
		super(63);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new MakeupPage(context, this);
	}

	/**
	 * Opens MaterialSite as a popup, passing the topic under the key "type".
	 */
	public void openDownloadMore(Context context, ResType topic)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", topic);
		PageNavigator.openPopupPage(context, MaterialSite.class, params, 0);
	}

	/**
	 * The page's save: goes back with its params, the made-up image under "img".
	 */
	public void openWithParams(Context context, HashMap<String, Object> params)
	{
		PageNavigator.back(context, params, 0);
	}

	public void openSelectPage(Context context)
	{
		// Opens ThirdPartyBindSite2 as a popup with no parameters.
		PageNavigator.openPopupPage(context, ThirdPartyBindSite2.class, null, 0);
	}

	/**
	 * The page's cancel: goes back with the untouched image it hands over.
	 */
	public void openWithData(Context context, HashMap<String, Object> params)
	{
		PageNavigator.back(context, params, 0);
	}
}
