package cn.garmevio.resource;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import app.cache.CacheRequest;
import cn.garmevio.framework.DefaultFramework;

/**
 * The camera's stickers (VideoStickerRes): the built-in ones, the served ones and those
 * downloaded, with their red dots. A sticker's file is a packed effect (res).
 */
public class RedDotJsonParser extends ThemeMaterialCache<VideoStickerRes>
{
	private static RedDotJsonParser instance;

	public static synchronized RedDotJsonParser getInstance()
	{
		if(instance == null) instance = new RedDotJsonParser();
		return instance;
	}

	private RedDotJsonParser()
	{
		super("sticker");
	}

	@Override
	protected int[] getThemeIds(ThemeRes theme)
	{
		return null;
	}

	@Override
	protected VideoStickerRes newRes()
	{
		return new VideoStickerRes();
	}

	@Override
	protected void parseFields(VideoStickerRes res, JSONObject json) throws Exception
	{
		parseSticker(res, json);
	}

	/** The fields of a sticker in the lists of the camera's and the live camera's stickers. */
	static void parseSticker(VideoStickerRes res, JSONObject json) throws Exception
	{
		res.url_res = optUrl(json, "res");
		res.m_res_name = json.optString("resName", null);
		res.m_show_type = json.optString("showType", null);
		res.m_has_music = json.optBoolean("music");
		res.m_isMakeUp = json.optBoolean("makeup");
		res.m_is_shape_compose = json.optBoolean("shapeCompose");
		res.m_shape_type = json.optString("shapeType", null);
		res.m_prompt_text = json.optString("prompt", null);
		res.m_tracking_link = json.optString("trackingLink", null);
		res.m_thumb_tracking_link = json.optString("thumbTrackingLink", null);
		JSONArray ratios = json.optJSONArray("ratios");
		if(ratios != null)
		{
			res.m_ratios = new String[ratios.length()];
			for(int i = 0; i < ratios.length(); i++) res.m_ratios[i] = ratios.getString(i);
		}
	}

	/** The stickers (businessOnly: only the business ones, which carry a tracking link). */
	public ArrayList<VideoStickerRes> getVideoStickers(Context context, boolean businessOnly)
	{
		ArrayList<VideoStickerRes> list = new ArrayList<>();
		for(VideoStickerRes res : getResList())
		{
			if(!businessOnly || res.m_tracking_link != null) list.add(res);
		}
		return list;
	}

	public ArrayList<VideoStickerRes> getResList(Context context, CacheRequest request, boolean businessOnly)
	{
		return getVideoStickers(context, businessOnly);
	}

	/** The ids of the downloaded stickers. */
	public ArrayList<Integer> getResIds(Context context, CacheRequest request)
	{
		ArrayList<Integer> ids = new ArrayList<>();
		for(VideoStickerRes res : getResList())
		{
			if(res.m_type == BaseRes.TYPE_LOCAL_PATH) ids.add(res.m_id);
		}
		return ids;
	}

	/** The ids of the built-in stickers. */
	public ArrayList<Integer> getDefaultResIds(Context context, CacheRequest request)
	{
		ArrayList<Integer> ids = new ArrayList<>();
		for(VideoStickerRes res : loadLocal(context, request))
		{
			ids.add(res.m_id);
		}
		return ids;
	}

	public static int[] getPresetIds()
	{
		return ListUtils.toIntArray(getInstance().getDefaultResIds(DefaultFramework.create().getContext(), null));
	}

	/** The ids of every listed sticker. */
	public static int[] getStickerIds()
	{
		ArrayList<Integer> ids = new ArrayList<>();
		for(VideoStickerRes res : getInstance().getResList())
		{
			ids.add(res.m_id);
		}
		return ListUtils.toIntArray(ids);
	}

	/** The list in a red-dot answer of the resource API. */
	public static JSONArray getDataArray(JSONObject answer)
	{
		JSONObject data = answer.optJSONObject("data");
		if(data != null && data.optJSONObject("ret_data") != null)
		{
			return data.optJSONObject("ret_data").optJSONArray("list");
		}
		return answer.optJSONArray("data");
	}

	/** Deletes the downloaded files of the stickers; they are listed again as not downloaded. */
	public void deleteResources(Context context, int[] ids)
	{
		if(ids == null) return;
		for(int id : ids)
		{
			VideoStickerRes res = getRes(id);
			if(res == null || res.m_type != BaseRes.TYPE_LOCAL_PATH) continue;
			if(res.m_res_path != null) new File(res.m_res_path).delete();
			removeNewFlag(context, id);
		}
		dropParsed();
	}
}
