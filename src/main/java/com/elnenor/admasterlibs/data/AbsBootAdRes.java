package com.elnenor.admasterlibs.data;

import org.json.JSONObject;

/**
 * The boot (splash) ad: a click ad whose "data" also gives "show_time", the ms it stays on
 * screen. With content_mode "dsp_mode" its media are shown from url_adm, else from the
 * downloaded mAdm.
 */
public abstract class AbsBootAdRes extends AbsClickAdRes
{
	public int mShowTime = 3000;

	public AbsBootAdRes(int resType)
	{
		super(resType);
	}

	@Override
	public boolean CanDecodeAdType(String adType)
	{
		return "boot".equals(adType);
	}

	@Override
	protected boolean DecodeData(JSONObject data) throws Exception
	{
		super.DecodeData(data);
		mShowTime = data.optInt("show_time", mShowTime);
		return url_adm != null && url_adm.length > 0;
	}
}
