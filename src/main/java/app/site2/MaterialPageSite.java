package app.site2;

import android.content.Context;

import app.dalvatra.MaterialListPage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

/**
 * Site for MaterialListPage, opened by MaterialSite.openPickPage and CommunitySite.openHome.
 */
public class MaterialPageSite extends BaseSite
{
	public MaterialPageSite()
	{
		super(30);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new MaterialListPage(context, this);
	}

	public void openPage(Context context, HashMap<String, Object> params)
	{
		PageNavigator.backSite(context, params, 1);
	}
}
