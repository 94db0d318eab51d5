/*
 * Ad resource for home banners that decodes the ad server's JSON into a click URL, image URLs,
 * cover, title, description and an isAd flag, and keeps downloads under a cache subfolder.
 */
package com.velrivex.common.ad;

import account.StoragePaths;

import cn.garmevio.resource.DownloadQueue;

import com.elnenor.admasterlibs.data.AbsClickAdRes;

import ads.request.AdUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeBannerAdRes extends AbsClickAdRes
{
	public boolean isAd;
	
	public HomeBannerAdRes(int adType)
	{
		super(adType);
	}

	@Override
	public String GetSaveParentPath()
	{
		return StoragePaths.cacheDir + "/AdMaster.xxxx";
	}

	@Override
	public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean isSuccess)
	{

	}

	/**
	 * Returns true only when the ad type is accepted and every field under "data" was read. A
	 * missing key throws, the exception is printed and the result stays false, but fields read
	 * before the throw keep their new values. isAd is true when is_hide_icon is 0.
	 */
	@Override
	public boolean Decode(JSONObject out_json)
	{
		boolean ret = false;

		DecodeAdType(out_json);
		if(CanDecodeAdType(mAdType))
		{
			DecodeBaseData(out_json);

			// 2.再解析其详细数据
			try
			{
				if(out_json != null)
				{
					JSONObject json_temp = out_json.getJSONObject("data");
					if(json_temp != null)
					{
						JSONArray json_arr = json_temp.getJSONArray("adm");
						url_adm = AdUtils.toStringArray(json_arr);

						mClick = json_temp.getString("click");
						url_thumb = json_temp.getString("cover");
						mTitle = json_temp.getString("title");
						mDesc = json_temp.getString("desc");
						isAd = json_temp.getInt("is_hide_icon") == 0;

						ret = true;
					}
				}
			} catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		return ret;
	}
}
