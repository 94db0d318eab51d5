/*
 * Hosts an OpusImageClipPageNew page, gives it the image list from the launching intent, and
 * forwards back presses, lifecycle and results to it. When clipping finishes, the edited images,
 * topic and activity info are passed to the next page, which opens for a result with request code
 * 111. A result for 111 that is not cancelled is relayed to this activity's caller and closes this
 * screen; other request codes go to the page's onPickResult.
 */
package com.velrivex.common.iamgeclip;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.common.bean.publish.EditImageData;
import com.velrivex.common.bean.publish.EditImageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import stat.AnalyticsTracker;

public class OpusImageClipActivity extends BaseActivity {
	private OpusImageClipPageNew clipPage;
	private String topic;
	private ActivityInfo activityInfo;

	@Override
	public Object getContentView() {
		clipPage = new OpusImageClipPageNew(this);
		return clipPage;
	}

	@Override
	public void initListener() {
		clipPage.setOnClipFinishListener(new OpusImageClipPageNew.OnClipFinishListener() {
			@Override
			public void onClipFinished(List<EditImageInfo> list) {
				EditImageData data = new EditImageData();
				// The cast needs the page to deliver an ArrayList; any other List type throws
				// ClassCastException.
				data.infos = (ArrayList<EditImageInfo>) list;
				HashMap<String, Object> map = new HashMap<>();
				map.put("image_after_clip", data);
				map.put("isVideo", false);
				map.put("topic",topic);
				map.put("activity",activityInfo);
				AnalyticsTracker.openPageForResult(getContext(), "1280185", map, 111);
			}
		});
	}

	@Override
	public void initView() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 111){
			// On cancel the user stays here with the clip state kept.
			if(resultCode != Activity.RESULT_CANCELED){
				setResult(resultCode, data);
				finish();
			}
		}else{
			clipPage.onPickResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		if(!clipPage.handleBackPress()){
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clipPage.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		clipPage.dismissDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		clipPage.refreshState();
	}

	@Override
	public void setParams(Intent intent) {
		super.setParams(intent);
		// IMAGE_LIST is required: if it is absent, Arrays.asList receives null and throws a
		// NullPointerException.
		String[] uris = intent.getStringArrayExtra("IMAGE_LIST");
		topic=intent.getStringExtra("TOPIC");
		activityInfo = (ActivityInfo) intent.getSerializableExtra("ACTIVITY");
		clipPage.setImages(Arrays.asList(uris), false);
	}
}
