/*
 * Site with id 116 whose page is a Home4ListPage, and whose back action navigates back without
 * data.
 */
package app.sites;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.home.home4.Home4ListPage;

public class Home4Site extends BaseSite
{
	public Home4Site()
	{
		super(116);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new Home4ListPage(context, this);
	}

	public void onBack(Context context)
	{
		PageNavigator.back(context, null, 0);
	}
}
