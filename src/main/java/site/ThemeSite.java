package site;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.theme.ThemeSkinPage;

/**
 * The theme skin site: its page picks the app's colour theme; leaving hands back whether the skin
 * changed ("hasChangedSkin").
 */
public class ThemeSite extends BaseSite
{
	public ThemeSite()
	{
		super(125);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new ThemeSkinPage(context, this);
	}

	public void finish(Context context)
	{
		PageNavigator.back(context, null, 0);
	}

	public void finishWithResult(Context context, HashMap<String, Object> result)
	{
		PageNavigator.back(context, result, 0);
	}
}
