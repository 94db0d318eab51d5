package cn.garmevio.resource;

import org.json.JSONObject;

import android.content.Context;

import java.util.ArrayList;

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

	public ArrayList<MakeupGroupRes> getResArrByIds(int[] ids)
	{
		return getResArr(ids);
	}

	public ArrayList<MakeupGroupRes> getGroupResList()
	{
		return getResList();
	}

	public void deleteNewFlag(Context context, int id)
	{
		removeNewFlag(context, id);
	}

	public int getDownloadNum(Context context)
	{
		return getDownloadCount();
	}
}
