package com.elnenor.admasterlibs.data;

import org.json.JSONObject;

/**
 * A channel's background picture: "data": {"adm": [...], "bg"}. getBg gives the downloaded
 * picture when there is one, else its address.
 */
public abstract class BackgroundAdRes extends AbsClickAdRes
{
	protected String bg;

	public BackgroundAdRes(int resType)
	{
		super(resType);
	}

	public String getBg()
	{
		if(mAdm != null && mAdm.length > 0 && mAdm[0] != null)
		{
			return mAdm[0];
		}
		return bg;
	}

	@Override
	protected boolean DecodeData(JSONObject data) throws Exception
	{
		super.DecodeData(data);
		bg = data.optString("bg", url_adm != null && url_adm.length > 0 ? url_adm[0] : null);
		return bg != null;
	}
}
