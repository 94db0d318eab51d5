package com.elnenor.admasterlibs.data;

import ads.request.AdUtils;

import java.util.ArrayList;

/**
 * One answer of the ad server: the ads that are in their time window (ret_data.ads) and the
 * slot's own trackers (ret_data.ad_monitor).
 */
public class AdResGroup
{
	public ArrayList<AbsAdRes> ads = new ArrayList<>();
	public String[] trackUrls;

	/** The ads of one position ("pos"), in server order. */
	public ArrayList<AbsAdRes> getAds(String position)
	{
		return AdUtils.filterAdsByPos(ads, position);
	}

	/** The first ad of the position, or null. */
	public AbsAdRes getAd(String position)
	{
		ArrayList<AbsAdRes> list = getAds(position);
		return list.size() > 0 ? list.get(0) : null;
	}
}
