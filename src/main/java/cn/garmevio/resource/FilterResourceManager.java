package cn.garmevio.resource;

import org.json.JSONObject;

import cn.garmevio.framework.DefaultFramework;

import android.content.Context;

import java.util.ArrayList;

/**
 * The frames (ResType.FRAME).
 */
public class FilterResourceManager extends ThemeMaterialCache<FrameRes>
{
	private static FilterResourceManager instance;

	public static synchronized FilterResourceManager getInstance()
	{
		if(instance == null) instance = new FilterResourceManager();
		return instance;
	}

	private FilterResourceManager()
	{
		super("frame");
	}

	@Override
	protected int[] getThemeIds(ThemeRes theme)
	{
		return theme.m_frameIDArr;
	}

	@Override
	protected FrameRes newRes()
	{
		return new FrameRes();
	}

	@Override
	protected void parseFields(FrameRes res, JSONObject json) throws Exception
	{
		res.m_bkColor = (int)json.optLong("bkColor");
		res.f_bk = optUrl(json, "bk");
		res.f1_1 = optUrl(json, "f1_1");
		res.f3_4 = optUrl(json, "f3_4");
		res.f4_3 = optUrl(json, "f4_3");
		res.f16_9 = optUrl(json, "f16_9");
		res.f9_16 = optUrl(json, "f9_16");
	}

	// the names the frame pages use

	public FrameRes getFrameRes(int id)
	{
		return getRes(id);
	}

	public ArrayList<FrameRes> getFrames(int[] ids, boolean disable)
	{
		return getResArr(ids, disable);
	}

	public ArrayList<FrameRes> getResByIds(int[] ids, boolean disable)
	{
		return getResArr(ids, disable);
	}

	public int getCount()
	{
		return getResList().size();
	}

	/** The theme's frames were downloaded: they show a red dot until used. */
	public void addThemeGroup(Context context, ThemeResGroup group)
	{
		if(group != null && group.theme != null)
		{
			refreshResArr(getThemeIds(group.theme));
			saveResArr(context, null);
		}
	}

	/**
	 * The frame page's two-level list: a group per theme that has frames (its id, name and
	 * thumbnail), with those frames; a group still to download while any of its frames is.
	 */
	public ArrayList<FrameGroupRes> getFrameGroups()
	{
		ArrayList<FrameGroupRes> groups = new ArrayList<>();
		for(ThemeRes theme : PendantResourceManager.getInstance().getThemeList())
		{
			ArrayList<FrameRes> frames = findResList(getThemeIds(theme), true);
			if(frames == null || frames.isEmpty()) continue;
			FrameGroupRes group = new FrameGroupRes();
			group.m_id = theme.m_id;
			group.m_name = theme.m_name;
			group.m_thumb = theme.getThumb();
			group.m_group = frames;
			group.m_type = BaseRes.TYPE_LOCAL_PATH;
			for(FrameRes frame : frames)
			{
				if(frame.m_type == BaseRes.TYPE_NETWORK_URL) group.m_type = BaseRes.TYPE_NETWORK_URL;
			}
			groups.add(group);
		}
		return groups;
	}

	public void save()
	{
		commitCount(DefaultFramework.create().getContext());
	}
}
