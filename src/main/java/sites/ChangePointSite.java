/*
 * Site that builds a ChangePointPage bound to itself; when the page is started, it navigates back
 * and hands the given params to the previous page.
 */
package sites;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.makeup.ChangePointPage;

import java.util.HashMap;

public class ChangePointSite extends BaseSite
{
	public ChangePointSite()
	{
		super(64);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new ChangePointPage(context, this);
	}

	/**
	 * Goes back instead of opening anything, passing the params along.
	 */
	public void startPage(HashMap<String, Object> params, Context context)
	{
		PageNavigator.goBack(context, params, 0);
	}
}
