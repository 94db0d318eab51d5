/*
 * Declares a page site that builds a PlaceholderView as its page; its close hook has no behaviour.
 */
package app.blank;

import android.content.Context;

import app.placeholder.PlaceholderView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;

public class PlaceholderSite extends BaseSite
{
	public PlaceholderSite()
	{
		super(94);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new PlaceholderView(context, this);
	}

	/**
	 * Intentionally empty, so closing this site triggers no extra action here.
	 */
	public void onClose(Context context){
	}
}
