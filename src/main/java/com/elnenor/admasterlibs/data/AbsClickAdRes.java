package com.elnenor.admasterlibs.data;

import ads.request.AdUtils;

import org.json.JSONObject;

/**
 * An ad that opens its click link: "data": {"adm": [...], "click", "cover", "title", "desc",
 * "is_hide_icon"}.
 */
public abstract class AbsClickAdRes extends AbsAdRes
{
	public String mClick;
	public String mTitle;
	public String mDesc;

	public AbsClickAdRes(int resType)
	{
		super(resType);
	}

	@Override
	public boolean CanDecodeAdType(String adType)
	{
		return "click".equals(adType);
	}

	@Override
	protected boolean DecodeData(JSONObject data) throws Exception
	{
		url_adm = AdUtils.toStringArray(data.getJSONArray("adm"));
		mClick = data.optString("click", null);
		url_thumb = data.optString("cover", null);
		mTitle = data.optString("title", null);
		mDesc = data.optString("desc", null);
		mIsHideIcon = data.optInt("is_hide_icon", 0) != 0;
		return true;
	}
}
