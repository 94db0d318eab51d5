/*
 * A site whose page is a SmilePage. openWithExtras returns its extras to the previous page,
 * openDefaultPage goes back with none, and openTarget forwards the extras to ChangePointSite.
 */
package app.site.secondary;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

import app.smile.SmilePage;
import sites.ChangePointSite;

import java.util.HashMap;

public class SecondarySite extends BaseSite
{
	public SecondarySite()
	{
		super(69);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new SmilePage(context, this);
	}

	public void openWithExtras(Context context, HashMap<String, Object> extras)
	{
		PageNavigator.back(context, extras, 0);
	}

	public void openDefaultPage(Context context, HashMap<String, Object> extras)
	{
		// The extras argument is ignored; null is passed back.
		PageNavigator.back(context, null, 0);
	}

	public void openTarget(Context context, HashMap<String, Object> extras)
	{
		PageNavigator.open(context, ChangePointSite.class, extras, 0);
	}
}
