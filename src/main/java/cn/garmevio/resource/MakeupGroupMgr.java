package cn.garmevio.resource;

import org.json.JSONObject;

/**
 * The makeup looks (ResType.MAKEUP_GROUP): each a group of makeup items of MakeupResMgr.
 */
public class MakeupGroupMgr extends ThemeMaterialCache<MakeupGroupRes>
{
	private static MakeupGroupMgr instance;

	public static synchronized MakeupGroupMgr getInstance()
	{
		if(instance == null) instance = new MakeupGroupMgr();
		return instance;
	}

	private MakeupGroupMgr()
	{
		super("makeup_group");
	}

	@Override
	protected int[] getThemeIds(ThemeRes theme)
	{
		return theme.m_makeupIDArr;
	}

	@Override
	protected MakeupGroupRes newRes()
	{
		return new MakeupGroupRes();
	}

	@Override
	protected void parseFields(MakeupGroupRes res, JSONObject json) throws Exception
	{
		res.m_maskColor = (int)json.optLong("maskColor");
		res.m_group = MakeupResMgr.getInstance().getResArr(optIds(json, "group"));
	}
}
