package app.overlay;

import android.content.Context;

import java.util.HashMap;

import app.site11.ModuleSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;

/**
 * The page of ModuleSite: the site prepares the params the page is given and releases them when
 * the page is left by back.
 */
public class ModulePage extends ModalPage
{
	private final ModuleSite site;
	private HashMap<String, Object> params;

	public ModulePage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (ModuleSite)site;
	}

	@Override
	public void onPageData(HashMap<String, Object> params)
	{
		this.params = params;
		site.prepare(getContext(), params);
	}

	@Override
	public void onBackPressed()
	{
		site.release(getContext(), params);
	}
}
