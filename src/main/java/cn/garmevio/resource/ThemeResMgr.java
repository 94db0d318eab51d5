package cn.garmevio.resource;

import java.util.ArrayList;

/**
 * The material themes, as PendantResourceManager lists them.
 */
public class ThemeResMgr
{
	private static ThemeResMgr instance;

	public static synchronized ThemeResMgr getInstance()
	{
		if(instance == null) instance = new ThemeResMgr();
		return instance;
	}

	public ArrayList<ThemeRes> getResArr()
	{
		return PendantResourceManager.getInstance().getThemeList();
	}
}
