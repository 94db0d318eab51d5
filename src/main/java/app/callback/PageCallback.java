package app.callback;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

import app.adjust.RisePage;

/**
 * The site of the height page (RisePage): back returns nothing, save returns the page's params
 * (the stretched image under "img") to the page that opened it.
 */
public class PageCallback extends BaseSite
{
	public PageCallback()
	{
		super(75);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new RisePage(context, this);
	}

	public void onBack(Context context, HashMap<String, Object> params)
	{
		PageNavigator.back(context, null, 0);
	}

	public void onSave(Context context, HashMap<String, Object> params)
	{
		PageNavigator.back(context, params, 0);
	}
}
