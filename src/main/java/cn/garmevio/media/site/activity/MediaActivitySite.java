/*
 * Binds MediaActivity to the page framework and navigates from it to the media picker, the camera
 * page or back. openCamera fills a parameter map, creating one if none is passed. It first picks
 * which camera tabs start and show from media_type, then adds fixed flags that hide camera extras
 * and switch off video sub-features before opening the camera result page. openMediaPage passes
 * its map unchanged to the picker page.
 */
package cn.garmevio.media.site.activity;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.media.activity.MediaActivity;

import app.site3.MediaPickerSite;

import java.util.HashMap;

import app.navigation.CameraResultSite;

public class MediaActivitySite extends BaseActivitySite
{
	@Override
	public Class<? extends Activity> getActivityClass(){
		return MediaActivity.class;
	}

	/**
	 * Delegates back navigation to PageNavigator with 0 and no parameters.
	 */
	public void onBack(Activity context){
		PageNavigator.onBack(context, 0, null);
	}

	/**
	 * The caller's map is changed in place, so the keys added here stay visible to the caller
	 * afterwards.
	 */
	public void openCamera(Context context, HashMap<String, Object> params){
		if(null == params){
			params = new HashMap<>();
		}
		int type = 1;
		Object value = params.get("media_type");
		// Only an Integer media_type counts; a missing key or any other type keeps type 1. The
		// instanceof test already rules out null.
		if(value != null && value instanceof Integer){
			type = (Integer)value;
		}
		// 按媒体类型指定启动模块和显示模块
		if(type == 1){
			// Example: type 2 selects and shows tab 8 and sets videoRecordMinDuration to 1000L, a
			// Long rather than an Integer. Type 3, or any value other than 1 and 2, selects tab 2
			// and shows tab 14.
			params.put("selectTabType", 2);
			params.put("showTabType", 6);
		}
		else if(type == 2){
			params.put("selectTabType", 8);
			params.put("showTabType", 8);
			params.put("videoRecordMinDuration", 1000L);
		}
		else{
			params.put("selectTabType", 2);
			params.put("showTabType", 14);
		}
		// 相机启动模式
		params.put("startMode", 0);
		// 隐藏滤镜推荐水印
		params.put("hideWaterMark", true);
		// 隐藏滤镜换一换按钮
		params.put("hidePatchBtn", true);
		// 隐藏定制提示
		params.put("hideTailorMadeTip", true);
		// 隐藏图片选择器进入按钮
		params.put("hidePhotoPickerBtn", true);
		// 隐藏相机内音乐按钮
		params.put("hideMusicBtn", true);


		// 视频拍摄部分
		// 视频拍摄模块开关——选择线段拍摄
		params.put("videoMultiSectionEnable", false);
		// 视频拍摄模块开关——录音功能
		params.put("videoRecordSoundEnable", false);
		// 视频拍摄模块开关——音乐功能
		params.put("videoMusicEnable", false);
		// 视频拍摄模块开关——水印功能
		params.put("videoWatermarkEnable", false);

		// 是否开启滤镜参与美化处理流程
		params.put("isFilterBeautifyProcess", true);
		// 滤镜参与美化处理的掩码
		params.put("filterBeautifyProcessMask", 7);
		PageNavigator.openPage(context, CameraResultSite.class, params, 0);
	}

	public void openMediaPage(Context context, HashMap<String, Object> parameters){
		PageNavigator.openPage(context, MediaPickerSite.class, parameters, 0);
	}

}
