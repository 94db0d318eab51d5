/*
 * Hosts the media picking flow. On entry it either resumes the sites already on the framework's
 * list, or reads the launch intent's extras into a parameter map and asks its site to open the
 * picker page. When a selection comes back, onSelectedFinish copies the chosen paths and media
 * type into a result intent, sets RESULT_OK and closes the activity. The picker only opens when
 * mSite is set, and InitData creates it when it is missing.
 */
package cn.garmevio.media.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.media.site.activity.MediaActivitySite;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 素材activity（图片或视频）
 */
public class MediaActivity extends BaseFwActivity<MediaActivitySite>
{
	/**
	 * Filled from the "reqCode" extra, which defaults to 0 when absent.
	 */
	private int requestCode;


	@Override
	protected void InitData(@Nullable Bundle savedInstanceState){
		super.InitData(savedInstanceState);
		// Keeps any site the base class already assigned and only creates a MediaActivitySite when
		// none exists.
		if(mSite == null){
			mSite = new MediaActivitySite();
		}
	}

	@Override
	protected void onAppMapGate(Context context, Bundle params, boolean nullActivity){
		ArrayList<BaseSite> sites = mFramework.getCurrentSiteList();
		// A non-empty site list means the flow is already open, so those sites are resumed with
		// the new params instead of opening the picker again.
		if(sites != null && sites.size() > 0){
			mFramework.resumeSites(context, params);
		}
		else{
			HashMap<String, Object> parameters = new HashMap<>();
			// These defaults apply when there is no intent: type 0 is sent as media_type 3 and
			// downLimit stays 0. An intent that lacks "mediaCount" gives 1 instead.
			int type = 0, downLimit = 0, videoDuration = 0;
			boolean resetMediaLoc = false;
			Intent intent = getIntent();
			if(intent != null){
				type = intent.getIntExtra("mediaType", 0);
				downLimit = intent.getIntExtra("mediaCount", 1);
				requestCode = intent.getIntExtra("reqCode", 0);
				// The long extra is narrowed to int, so values above Integer.MAX_VALUE wrap.
				videoDuration = (int) intent.getLongExtra("videoDuration", 0L);
				resetMediaLoc = intent.getBooleanExtra("resetMediaLoc", false);
			}
			if(mSite != null){
				// 媒体类型，未指定时为3
				parameters.put("media_type", type != 0 ? type : 3);
				// 是否重置tab位置
				parameters.put("reset_loc", resetMediaLoc);
				// 是否去除gif图片
				parameters.put("key_exclude_gif", true);
				// 选择媒体数量
				parameters.put("media_count", downLimit);
				// 视频最长选择时长
				parameters.put("videoDuration", videoDuration);
				mSite.openMediaPage(context, parameters);
			}
		}
	}

	public void onSelectedFinish(HashMap<String, Object> params){
		if(params != null){
			Intent intent_data = new Intent();
			// params must hold a String[] under "paths" and an Integer under "mediaType"; unboxing
			// a null mediaType throws. When params is null, nothing is returned and the activity
			// stays open.
			intent_data.putExtra("paths", (String[])params.get("paths"));
			intent_data.putExtra("mediaType", (int)params.get("mediaType"));
			this.setResult(RESULT_OK, intent_data);
			this.finish();
		}
	}

}
