package app.beauty.page;

import android.content.Context;

import java.util.HashMap;

import anim.AnimSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

/**
 * The teeth page's site (the editor's MEIYA module): confirm (onSave) goes back with the whitened
 * image, cancel (onBack) with the untouched source, both under "img".
 */
public class WhiteTeethSite extends AnimSite
{
	public WhiteTeethSite()
	{
		super(71);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new WhiteTeethPage(context, this);
	}

	@Override
	public void onSave(Context context, HashMap<String, Object> params)
	{
		PageNavigator.back(context, params, 0);
	}

	@Override
	public void onBack(Context context, HashMap<String, Object> params)
	{
		PageNavigator.back(context, params, 0);
	}
}
