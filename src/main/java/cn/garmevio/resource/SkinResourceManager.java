package cn.garmevio.resource;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;

import app.cache.CacheRequest;

/**
 * The groups of the live camera's stickers: each lists its stickers by id.
 */
public class SkinResourceManager extends ThemeMaterialCache<LiveVideoStickerGroupRes>
{
	private static SkinResourceManager instance;

	public static synchronized SkinResourceManager getInstance()
	{
		if(instance == null) instance = new SkinResourceManager();
		return instance;
	}

	private SkinResourceManager()
	{
		super("live_sticker_group");
	}

	@Override
	protected int[] getThemeIds(ThemeRes theme)
	{
		return null;
	}

	@Override
	protected LiveVideoStickerGroupRes newRes()
	{
		return new LiveVideoStickerGroupRes();
	}

	@Override
	protected void parseFields(LiveVideoStickerGroupRes res, JSONObject json) throws Exception
	{
		res.m_stickerIDArr = optIds(json, "stickers");
		res.m_isHide = json.optBoolean("hide");
	}

	public ArrayList<LiveVideoStickerGroupRes> getStickerGroups(Context context, boolean refresh, CacheRequest request)
	{
		return getResList();
	}
}
