package cn.garmevio.resource;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.cache.CacheRequest;

/**
 * The makeup items (ResType.MAKEUP) that the makeup looks of MakeupGroupMgr are made of.
 */
public class MakeupResMgr extends ThemeMaterialCache<MakeupRes>
{
	/** Until these times (ms) the makeup items 57104 and 57112 show their campaign images. */
	public static long firstAdEndTime;
	public static long secondAdEndTime;

	private static MakeupResMgr instance;

	public static synchronized MakeupResMgr getInstance()
	{
		if(instance == null) instance = new MakeupResMgr();
		return instance;
	}

	private MakeupResMgr()
	{
		super("makeup");
	}

	@Override
	protected int[] getThemeIds(ThemeRes theme)
	{
		return null;
	}

	@Override
	protected MakeupRes newRes()
	{
		return new MakeupRes();
	}

	@Override
	protected void parseFields(MakeupRes res, JSONObject json) throws Exception
	{
		res.m_maskColor = (int)json.optLong("maskColor");
		res.m_thumb2 = optUrl(json, "thumb2");
		res.m_groupAlphas = optIds(json, "alphas");
		JSONArray parts = json.optJSONArray("parts");
		res.m_groupRes = new MakeupRes.MakeupData[parts == null ? 0 : parts.length()];
		for(int i = 0; i < res.m_groupRes.length; i++)
		{
			JSONObject part = parts.getJSONObject(i);
			MakeupRes.MakeupData data = new MakeupRes.MakeupData();
			data.m_id = part.optInt("id", res.m_id);
			data.m_thumb = res.url_thumb;
			data.m_makeupType = part.optInt("type");
			data.m_defAlpha = part.optInt("alpha", 100);
			JSONArray images = part.optJSONArray("res");
			data.m_res = new Object[images == null ? 0 : images.length()];
			for(int j = 0; j < data.m_res.length; j++)
			{
				data.m_res[j] = images.getString(j);
			}
			if(data.m_makeupType == MakeupType.LIP.GetValue())
			{
				// a lip is drawn by its id: its one entry is its texture, as the makeup page reads it
				MakeupRes.LipRes lip = new MakeupRes.LipRes();
				lip.texture = part.optInt("texture");
				data.m_res = new Object[]{lip};
			}
			JSONArray pos = part.optJSONArray("pos");
			if(pos != null)
			{
				data.m_pos = new float[pos.length()];
				for(int j = 0; j < data.m_pos.length; j++) data.m_pos[j] = (float)pos.getDouble(j);
			}
			res.m_groupRes[i] = data;
		}
	}

	/** The items whose first part paints the type (urlMode: the ones still to download too). */
	public ArrayList<MakeupRes> getResListByType(int type, boolean urlMode)
	{
		ArrayList<MakeupRes> list = new ArrayList<>();
		for(MakeupRes res : getResList())
		{
			if(res.m_groupRes != null && res.m_groupRes.length > 0 && res.m_groupRes[0].m_makeupType == type
					&& (urlMode || res.m_type != BaseRes.TYPE_NETWORK_URL))
			{
				list.add(res);
			}
		}
		return list;
	}

	/** The items on the device: built in or downloaded. */
	public ArrayList<MakeupRes> getLocalResArr(Context context, CacheRequest request)
	{
		ArrayList<MakeupRes> list = new ArrayList<>();
		for(MakeupRes res : getResList())
		{
			if(res.m_type != BaseRes.TYPE_NETWORK_URL) list.add(res);
		}
		return list;
	}
}
