package cn.garmevio.resource;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The locks of the editors' single materials (glass, mosaic, stickers …; a lock's m_id is the material's id), each with the rule that opens it.
 */
public class BeautyConfig extends ThemeMaterialCache<LockRes>
{
	private static BeautyConfig instance;

	public static synchronized BeautyConfig getInstance()
	{
		if(instance == null) instance = new BeautyConfig();
		return instance;
	}

	/** 0 turns the makeup-look locks off; the server's list sets it, and it starts locked. */
	public int lockMode = 1;

	public ArrayList<LockRes> getLockList()
	{
		return getResList();
	}

	public ArrayList<LockRes> getLockResList()
	{
		return getResList();
	}

	private BeautyConfig()
	{
		super("beauty_lock");
	}

	@Override
	protected int[] getThemeIds(ThemeRes theme)
	{
		return new int[]{theme.m_id};
	}

	@Override
	protected LockRes newRes()
	{
		return new LockRes();
	}

	@Override
	protected void parseFields(LockRes res, JSONObject json) throws Exception
	{
		LockResMgr.parseLock(res, json);
		if(json.has("lockMode")) lockMode = json.getInt("lockMode");
	}
}
