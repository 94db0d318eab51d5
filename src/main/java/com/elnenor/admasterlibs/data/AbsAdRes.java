package com.elnenor.admasterlibs.data;

import android.text.TextUtils;

import ads.request.AdUtils;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadQueue;
import cn.garmevio.resource.ResourceLoader;

import java.io.File;

import org.json.JSONObject;

/**
 * One ad as the ad server sends it in ret_data.ads:
 * {"type", "id", "pos", "name", "begin_time", "end_time" (epoch ms), "probability",
 * "show_monitor": [...], "click_monitor": [...], "content_mode", "data": {...}}.
 * "data" holds the part of each kind (DecodeData); its "adm" array lists the ad's media, which
 * the resource loader downloads into GetSaveParentPath (url_adm → mAdm).
 */
public abstract class AbsAdRes extends BaseRes
{
	public String mAdType;
	public String mAdId;
	public String mPos;
	public long mBeginTime;
	public long mEndTime;
	public int mProbability;
	public String[] mShowTjs;
	public String[] mClickTjs;
	public String mContentMode;
	public boolean mIsHideIcon;
	/** Remote media of the ad, and their downloaded files once loaded. */
	public String[] url_adm;
	public String[] mAdm;
	/** True once the ad's media are on disk (ResourceLoader.updateShowState). */
	public boolean mShowOk;
	/** {downX, downY, upX, upY} of the last click, for the click trackers' macros. */
	public int[] touchArea;

	public AbsAdRes(int resType)
	{
		super(resType);
		m_type = TYPE_NETWORK_URL;
	}

	public void setTouchArea(int[] area)
	{
		touchArea = area;
	}

	/** Whether this class decodes ads of the given "type". */
	public abstract boolean CanDecodeAdType(String adType);

	/** Reads the kind's own fields from "data"; false when they are not there. */
	protected abstract boolean DecodeData(JSONObject data) throws Exception;

	public boolean Decode(JSONObject json)
	{
		boolean ret = false;
		DecodeAdType(json);
		if(CanDecodeAdType(mAdType))
		{
			DecodeBaseData(json);
			try
			{
				ret = DecodeData(json.getJSONObject("data"));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return ret;
	}

	public void DecodeAdType(JSONObject json)
	{
		mAdType = json != null ? json.optString("type", null) : null;
	}

	public void DecodeBaseData(JSONObject json)
	{
		if(json == null) return;
		mAdId = json.optString("id", null);
		mPos = json.optString("pos", null);
		m_name = json.optString("name", null);
		mBeginTime = json.optLong("begin_time", 0);
		mEndTime = json.optLong("end_time", Long.MAX_VALUE);
		mProbability = json.optInt("probability", 100);
		mShowTjs = AdUtils.toStringArray(json.optJSONArray("show_monitor"));
		mClickTjs = AdUtils.toStringArray(json.optJSONArray("click_monitor"));
		mContentMode = json.optString("content_mode", null);
	}

	@Override
	public void OnBuildPath(DownloadQueue.DownloadTask task)
	{
		if(task != null)
		{
			int count = url_adm != null ? url_adm.length : 0;
			task.paths = new String[count];
			task.urls = new String[count];
			for(int i = 0; i < count; i++)
			{
				String name = ResourceLoader.hashFileNameWithSuffix(url_adm[i]);
				if(!TextUtils.isEmpty(name))
				{
					task.paths[i] = GetSaveParentPath() + File.separator + name;
					task.urls[i] = url_adm[i];
				}
			}
		}
	}

	@Override
	public void OnBuildData(DownloadQueue.DownloadTask task)
	{
		if(task != null && task.paths != null)
		{
			mAdm = task.paths.clone();
			if(m_type == TYPE_NETWORK_URL)
			{
				m_type = TYPE_LOCAL_PATH;
			}
		}
	}

	@Override
	public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean isSuccess)
	{
	}
}
