/*
 * Offers one route out of its page: back to the previous site with the given params.
 */
package app.site2;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.materialmgr2.DalvaTraView;

import java.util.HashMap;

/**
 * Builds a DalvaTraView, not the DalvaTraPage that MaterialSite builds.
 */
public class TemplateSite extends BaseSite
{
	public TemplateSite()
	{
		super(31);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new DalvaTraView(context, this);
	}

	public void openPage(Context context, HashMap<String, Object> params)
	{
		// Passes 1 to backSite, matching MaterialPageSite and CameraMaterialSite rather than
		// MaterialSite.
		PageNavigator.backSite(context, params, 1);
	}
}
