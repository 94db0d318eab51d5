/*
 * Creates the manage page and offers one route out of it: back to the previous site with the given
 * params.
 */
package app.site2;

import android.content.Context;

import app.dalvatra.DalvaTraPage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

/**
 * Site for the manage page (app.dalvatra.DalvaTraPage), opened by MaterialSite.openPickPage and CommunitySite.openHome.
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
		return new DalvaTraPage(context, this);
	}

	public void openPage(Context context, HashMap<String, Object> params)
	{
		// Passes 1 to backSite, as CameraMaterialSite and TemplateSite do, whereas
		// MaterialSite.openPage passes 0.
		PageNavigator.backSite(context, params, 1);
	}
}
