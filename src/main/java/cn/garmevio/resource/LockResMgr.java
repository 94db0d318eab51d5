package cn.garmevio.resource;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The locks of the material themes (a lock's m_id is its theme's id), each with the rule that opens it.
 */
public class LockResMgr extends ThemeMaterialCache<LockRes>
{
	private static LockResMgr instance;

	public static synchronized LockResMgr getInstance()
	{
		if(instance == null) instance = new LockResMgr();
		return instance;
	}

	/** 0 lets locked makeup items through; the server's list sets it, and it starts locked. */
	public int lockState = 1;

	public ArrayList<LockRes> getResArr()
	{
		return getResList();
	}

	private LockResMgr()
	{
		super("lock");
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
		parseLock(res, json);
		if(json.has("lockState")) lockState = json.getInt("lockState");
	}

	/** A lock's rule and what it shows, as the lock lists give them. */
	static void parseLock(LockRes res, JSONObject json)
	{
		res.m_shareType = json.optInt("shareType");
		res.m_shareLink = json.optString("shareLink", null);
		res.m_shareContent = json.optString("shareContent", null);
		res.url_shareImg = optUrl(json, "shareImg");
		res.m_showContent = json.optString("showContent", null);
		res.url_showImg = optUrl(json, "showImg");
	}
}
