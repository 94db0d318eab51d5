package mainpage;

import android.content.Context;

import java.util.HashMap;

import app.site4.MainSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;

/**
 * The page of site4.MainSite: a tap goes back with the params the page was given, back goes back
 * with none.
 */
public class MainPage extends ModalPage
{
	private final MainSite site;
	private HashMap<String, Object> params;

	public MainPage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (MainSite)site;
		setOnClickListener(v -> this.site.openPage(getContext(), params));
	}

	@Override
	public void onPageData(HashMap<String, Object> params)
	{
		this.params = params;
	}

	@Override
	public void onBackPressed()
	{
		site.openDefaultPage(getContext(), params);
	}
}
