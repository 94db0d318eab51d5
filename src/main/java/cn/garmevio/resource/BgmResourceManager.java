package cn.garmevio.resource;

import org.json.JSONObject;

import android.content.Context;

import java.util.ArrayList;

/**
 * The fingertip-magic brushes (ResType.BRUSH).
 */
public class BgmResourceManager extends ThemeMaterialCache<BrushRes>
{
	private static BgmResourceManager instance;

	public static synchronized BgmResourceManager getInstance()
	{
		if(instance == null) instance = new BgmResourceManager();
		return instance;
	}

	private BgmResourceManager()
	{
		super("brush");
	}

	@Override
	protected int[] getThemeIds(ThemeRes theme)
	{
		return theme.m_brushIDArr;
	}

	@Override
	protected BrushRes newRes()
	{
		return new BrushRes();
	}

	@Override
	protected void parseFields(BrushRes res, JSONObject json) throws Exception
	{
		org.json.JSONArray arr = json.optJSONArray("res");
		res.m_res = new Object[arr == null ? 0 : arr.length()];
		for(int i = 0; i < res.m_res.length; i++)
		{
			res.m_res[i] = arr.getString(i);
		}
	}

	public boolean isNewMaterial(int id)
	{
		return isNew(id);
	}

	public int getMaterialCount(Context context)
	{
		return getDownloadCount();
	}

	/** The brushes, one group a theme. */
	public ArrayList<BrushGroupRes> getBrushGroups()
	{
		ArrayList<BrushGroupRes> groups = new ArrayList<>();
		for(ThemeRes theme : PendantResourceManager.getInstance().getThemeList())
		{
			if(theme.m_brushIDArr == null || theme.m_brushIDArr.length == 0) continue;
			BrushGroupRes group = new BrushGroupRes();
			group.m_id = theme.m_id;
			group.m_name = theme.m_name;
			group.m_thumb = theme.getThumb();
			group.m_group = getResArr(theme.m_brushIDArr);
			groups.add(group);
		}
		return groups;
	}
}
