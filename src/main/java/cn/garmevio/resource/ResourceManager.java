package cn.garmevio.resource;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import app.cache.CacheRequest;

/**
 * The live camera's stickers (LiveVideoStickerRes): served, built in and downloaded, the hot ones
 * marked.
 */
public class ResourceManager extends ThemeMaterialCache<LiveVideoStickerRes>
{
	private static ResourceManager instance;

	public static synchronized ResourceManager getInstance()
	{
		if(instance == null) instance = new ResourceManager();
		return instance;
	}

	private ResourceManager()
	{
		super("live_sticker");
	}

	@Override
	protected int[] getThemeIds(ThemeRes theme)
	{
		return null;
	}

	@Override
	protected LiveVideoStickerRes newRes()
	{
		return new LiveVideoStickerRes();
	}

	@Override
	protected void parseFields(LiveVideoStickerRes res, JSONObject json) throws Exception
	{
		RedDotJsonParser.parseSticker(res, json);
		res.m_isHot = json.optBoolean("hot");
	}

	public ArrayList<LiveVideoStickerRes> getLiveStickers(Context context)
	{
		return getResList();
	}

	public ArrayList<LiveVideoStickerRes> loadLiveStickers(Context context, CacheRequest request)
	{
		return getResList();
	}

	public ArrayList<LiveVideoStickerRes> getHotStickers()
	{
		ArrayList<LiveVideoStickerRes> hot = new ArrayList<>();
		for(LiveVideoStickerRes res : getResList())
		{
			if(res.m_isHot) hot.add(res);
		}
		return hot;
	}

	/** Deletes the downloaded files of the stickers; they are listed again as not downloaded. */
	public void deleteResources(Context context, int[] ids)
	{
		if(ids == null) return;
		for(int id : ids)
		{
			LiveVideoStickerRes res = getRes(id);
			if(res == null || res.m_type != BaseRes.TYPE_LOCAL_PATH) continue;
			if(res.m_res_path != null) new File(res.m_res_path).delete();
			removeNewFlag(context, id);
		}
		dropParsed();
	}
}
