/*
 * Handles results from the media picker inside a MediaActivity. A chosen path is checked and
 * handed back to the activity through onSelectedFinish, while back and camera requests are passed
 * to the activity's MediaActivitySite. Videos go through extra checks first and may be sent to
 * VideoSelectSite for trimming instead of being returned.
 */
package app.site3;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.garmevio.framework.PageNavigator;
import cn.garmevio.media.activity.MediaActivity;
import cn.garmevio.media.site.activity.MediaActivitySite;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;

import app.videoselect.VideoSelectSite;

import java.util.HashMap;

/**
 * 媒体选择器的站点, 对来自媒体选择器的选取结果进行处理
 *
 * @see cn.garmevio.media.activity.MediaActivity
 * @see cn.garmevio.media.site.activity.MediaActivitySite
 */
public class MediaPickerSite extends BeautifySite {

    @Override
    public void goBack(Context context) {
        // Does nothing when the context is not a MediaActivity or the activity has no site, so the
        // back request is ignored there.
        if (context instanceof MediaActivity) {
            MediaActivitySite activitySite = ((MediaActivity) context).getActivitySite();
            if (activitySite != null) {
                activitySite.onBack((Activity) context);
            }
        }
    }

    @Override
    public void onMediaSelected(Context context, HashMap<String, Object> params) {
        // 获取选中的媒体文件路径
        Object path = params.get("path");
        // mediaType must be present, because unboxing a missing value throws NullPointerException.
        int mediaType = (int) params.get("mediaType");// 媒体类型，2 为视频
        String[] paths = null;
        if (path != null && path instanceof String) {
            String pathStr = (String) path;
            if (mediaType == 2) {
                // Zero means no length limit; a limit is read only when videoDuration was
                // supplied.
                int videoDurationError = 0;
                if (params2.containsKey("videoDuration")) {
                    Object videoDuration = params2.get("videoDuration");
                    videoDurationError = (int) videoDuration;
                }
                AVInfo info = new AVInfo();
                // If the video metadata cannot be read, the selection is dropped without any
                // message.
                if (!AVUtils.avInfo(pathStr, info, false)) {
                    return;
                }
                if (info.width >= 3000 || info.height >= 3000) {
                    Toast.makeText(context.getApplicationContext(), "不支持处理4K视频，请重新选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: a limit of 15 and a video of length 20 open VideoSelectSite with
                // clip_duration 15 for trimming, and nothing is returned to the activity in that
                // case.
                if (videoDurationError > 0 && info.videoDuration > videoDurationError) {
                    params = new HashMap<>();
                    params.put("video_path", pathStr);
                    params.put("clip_duration", videoDurationError);
                    PageNavigator.openPage(context, VideoSelectSite.class, params, 0);
                    return;
                }
            }
            paths = new String[1];
            paths[0] = pathStr;
        }
        if (paths != null) {
            HashMap<String, Object> retParams = new HashMap<>();
            retParams.put("mediaType", mediaType);
            retParams.put("paths", paths);
            // Assumes the context is a MediaActivity; the result carries a one-element paths array
            // next to mediaType.
            MediaActivity mediaActivity = (MediaActivity) context;
            mediaActivity.onSelectedFinish(retParams);
        }
    }

    // 带上 videoDuration 参数后交由 MediaActivitySite 打开相机
    @Override
    public void openCamera(Context context, HashMap<String, Object> params) {
        if (params2.containsKey("videoDuration")) {
            params.put("videoDuration", params2.get("videoDuration"));
        }
        // The same MediaActivity cast applies here, and params must be non-null because the base
        // class's null replacement is not repeated.
        MediaActivity mediaActivity = (MediaActivity) context;
        MediaActivitySite activitySite = mediaActivity.getActivitySite();
        if (activitySite != null) {
            activitySite.openCamera(context, params);
        }
    }
}
