package cn.garmevio.resource;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;

import app.cache.CacheRequest;

/**
 * A list of recommended materials from the material server's recommend API (type=N): each names
 * a theme by id, and takes what the theme list says of it (applyThemeNames).
 */
public abstract class BaseRecommendCache extends ThemeMaterialCache<RecommendRes>
{
	protected BaseRecommendCache()
	{
		super("recommend");
	}

	/** Copies what the recommendations take from their themes (name, colour). */
	protected abstract void applyThemeNames(ArrayList<RecommendRes> recommends, ArrayList<ThemeRes> themes);

	@Override
	protected int[] getThemeIds(ThemeRes theme)
	{
		return null;
	}

	@Override
	protected RecommendRes newRes()
	{
		return new RecommendRes();
	}

	@Override
	protected void parseFields(RecommendRes res, JSONObject json) throws Exception
	{
		res.m_bkColor = (int)json.optLong("bkColor");
		res.m_showContent = json.optString("showContent", null);
		res.url_showImg = optUrl(json, "showImg");
	}

	@Override
	protected ArrayList<RecommendRes> decodeEntry(Context context, CacheRequest request, Object data)
	{
		ArrayList<RecommendRes> list = super.decodeEntry(context, request, data);
		if(list != null)
		{
			applyThemeNames(list, PendantResourceManager.getInstance().getThemeList());
		}
		return list;
	}
}
