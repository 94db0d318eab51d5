/*
 * Builds a home banner ad entry from a decoded HomeBannerAdRes: times become strings, monitor
 * arrays become lists, and the first ad image URL, if there is one, becomes img_url.
 */
package com.velrivex.common.ad;

import com.velrivex.common.bean.HomePageBanner;

import java.util.ArrayList;
import java.util.Arrays;

public class AdInfoAdapter extends HomePageBanner.ADInfo
{
	public AdInfoAdapter(HomeBannerAdRes res)
	{
		begin_time = String.valueOf(res.mBeginTime);
		end_time = String.valueOf(res.mEndTime);
		click_monitor = new ArrayList<String>(Arrays.asList(res.mClickTjs));
		show_monitor = new ArrayList<String>(Arrays.asList(res.mShowTjs));
		title = res.mTitle;
		link_url = res.mClick;
		String[] strs = res.url_adm;
		if(strs != null && strs.length > 0)
		{
			img_url = strs[0];
		}
		isAd = res.isAd;
	}
}
