package cn.garmevio.resource;

import org.json.JSONObject;

import app.cache.CacheRequest;

import android.content.Context;

import java.util.ArrayList;

/**
 * The colour filters (ResType.FILTER).
 */
public class FilterResManager extends ThemeMaterialCache<FilterRes>
{
	private static FilterResManager instance;

	public static synchronized FilterResManager getInstance()
	{
		if(instance == null) instance = new FilterResManager();
		return instance;
	}

	private FilterResManager()
	{
		super("filter");
	}

	@Override
	protected int[] getThemeIds(ThemeRes theme)
	{
		return theme.m_filterIDArr;
	}

	@Override
	protected FilterRes newRes()
	{
		return new FilterRes();
	}

	@Override
	protected void parseFields(FilterRes res, JSONObject json) throws Exception
	{
		res.m_isStickerFilter = json.optBoolean("stickerFilter");
		res.m_isUpDateToCamera = json.optBoolean("updateToCamera");
		res.m_vignette = json.optBoolean("vignette");
		res.m_alpha = json.optInt("alpha", 100);
		org.json.JSONArray arr = json.optJSONArray("datas");
		res.m_datas = new FilterRes.FilterData[arr == null ? 0 : arr.length()];
		for(int i = 0; i < res.m_datas.length; i++)
		{
			JSONObject item = arr.getJSONObject(i);
			FilterRes.FilterData data = new FilterRes.FilterData();
			data.m_res = optUrl(item, "res");
			data.m_params = optIds(item, "params");
			data.m_isSkipFace = item.optBoolean("skipFace");
			res.m_datas[i] = data;
		}
		if(res.m_datas.length > 0) res.m_isSkipFace = res.m_datas[0].m_isSkipFace;
	}

	public boolean isNewGroup(int id)
	{
		return isNew(id);
	}

	public void clearNewFlag(Context context, int id)
	{
		removeNewFlag(context, id);
	}

	/** The filter was used: its red dot goes. */
	public void markUsed(int id)
	{
		ListUtils.removeId(newIds, id);
	}

	public void markUsedInContext(Context context, int id)
	{
		removeNewFlag(context, id);
	}

	public void deleteThemeGroup(Context context, ThemeResGroup group)
	{
		deleteGroup(context, group);
	}

	public int getDownloadNum()
	{
		return getDownloadCount();
	}

	/** The filters on the device: built in or downloaded. */
	public ArrayList<FilterRes> getFilterList(Context context, CacheRequest request)
	{
		ArrayList<FilterRes> list = new ArrayList<>();
		for(FilterRes res : getResList())
		{
			if(res.m_type != BaseRes.TYPE_NETWORK_URL) list.add(res);
		}
		return list;
	}

	public ArrayList<FilterRes> getResList(Context context, CacheRequest request)
	{
		return getResList();
	}

	/** The filters, one group a theme (downloadedOnly: the downloaded ones). */
	public ArrayList<ThemeResGroup> getFilterGroups(Context context, boolean downloadedOnly)
	{
		if(downloadedOnly) return getManageGroups();
		ArrayList<ThemeResGroup> groups = new ArrayList<>();
		for(ThemeRes theme : PendantResourceManager.getInstance().getThemeList())
		{
			if(theme.m_filterIDArr == null || theme.m_filterIDArr.length == 0) continue;
			ThemeResGroup group = new ThemeResGroup();
			group.theme = theme;
			group.resList = new ArrayList<>(getResArr(theme.m_filterIDArr));
			groups.add(group);
		}
		return groups;
	}

	public ArrayList<ThemeResGroup> getThemeGroups(Context context)
	{
		return getManageGroups(context);
	}

	/** The filter groups the filter lists show: one a theme, its filters in it. */
	public ArrayList<FilterGroupRes> getGroupList()
	{
		ArrayList<FilterGroupRes> groups = new ArrayList<>();
		for(ThemeResGroup g : getFilterGroups(null, false))
		{
			FilterGroupRes group = new FilterGroupRes();
			group.m_id = g.theme.m_id;
			group.m_name = g.theme.m_filter_theme_name != null && g.theme.m_filter_theme_name.length > 0 ? g.theme.m_filter_theme_name[0] : g.theme.m_name;
			group.m_thumb = g.theme.m_filter_theme_icon_url != null && g.theme.m_filter_theme_icon_url.length > 0 ? g.theme.m_filter_theme_icon_url[0] : g.theme.getThumb();
			group.m_maskColor = g.theme.m_filter_mask_color;
			group.m_group = new ArrayList<>();
			for(BaseRes res : g.resList) group.m_group.add((FilterRes)res);
			groups.add(group);
		}
		return groups;
	}
}
