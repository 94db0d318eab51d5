/*
 * Site for HomePage, tied to it by the super(45) call and by createPage; its open methods are the
 * page's exits. Both page exits go to PhoneSite. Subclasses in this package override
 * openWithBackHome and openWithParams to send them to other sites.
 */
package app.login.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.HomePage;

import app.pagesite.SearchPage;

import java.util.HashMap;

public class HomeSite extends BaseSite
{
	public HomeSite()
	{
		super(45);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new HomePage(context, this);
	}

	public void openSettings(Context context)
	{
		PageNavigator.openMain(context, null, 4);
	}

	public void openWithBackHome(Context context)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		// "isBack" set to true is the only value this exit sends, while openWithParams forwards
		// the caller's map instead.
		params.put("isBack", true);

		PageNavigator.openPage(context, PhoneSite.class, params, 4);
	}

	public void openWithParams(HashMap<String, Object> params, Context context)
	{
		PageNavigator.openPage(context, PhoneSite.class, params, 0);
	}

	/** The album to pick a new avatar from; it hands the photo back as "img". */
	public void openAlbum(Context context)
	{
		PageNavigator.open(context, SearchPage.class, new HashMap<String, Object>(), 4);
	}
}
