/*
 * Supplies the pendant recommendation cache with its storage path under ResourceCache2's configDir
 * and its request URL, and fills recommendation names from matching themes. One instance is
 * created lazily on first getInstance call.
 */
package cn.garmevio.resource;

import android.content.Context;

import java.util.ArrayList;

public class PendantResManager extends BaseRecommendCache
{
	protected final String pendantCachePath;

	protected final String pendantUrl;

	private PendantResManager()
	{
		pendantCachePath = ResourceCache2.getInstance().configDir + "/pendant_cache.xxxx";

		pendantUrl = "http://material.example/API/beauty_camera/recommend/android.php?type=1&version=美人相机v4.0.0";
	}

	private static PendantResManager instance;

	public static synchronized PendantResManager getInstance()
	{
		if(instance == null)
		{
			instance = new PendantResManager();
		}
		return instance;
	}

	@Override
	protected String getCachePath(Context cxt)
	{
		return pendantCachePath;
	}

	@Override
	protected String getUrl(Context cxt)
	{
		return pendantUrl;
	}

	/**
	 * Replaces each recommendation's m_name with the name of the theme that has the same id; items
	 * with no matching theme keep their own name, and a null list leaves everything unchanged.
	 */
	@Override
	protected void applyThemeNames(ArrayList<RecommendRes> rList, ArrayList<ThemeRes> tList)
	{
		if(rList != null && tList != null)
		{
			final int size = rList.size();
			for(int i = 0; i < size; i++)
			{
				RecommendRes item = rList.get(i);
				ThemeRes tr = ResListUtils.getById(tList, item.m_id);
				if(tr != null)
				{
					item.m_name = tr.m_name;
				}
			}
		}
	}
}
