/*
 * Opens publishing pages for picked media. A parameter map is built and handed, with a page id and
 * request code, to AnalyticsTracker.startPageForResult. launchPublishByType branches on mediaType:
 * 1 sends the image list under upper-case keys, 2 treats the first path as a video, and 3
 * delegates to launchPublishWithImages. launchPublishWithImages uses lower-case keys, another page
 * id, and IS_CLIP set to true.
 */
package app.util2;

import com.velrivex.common.bean.publish.ActivityInfo;

import stat.AnalyticsTracker;

import java.util.HashMap;

public class PublishLauncher {

    /**
     * 图片发布分支跳转: 单选多选分布跳转
     */
    public static void launchPublishByType(Object context,String[] imagePathList,String extra, int mediaType,String topicTitle,ActivityInfo activityInfo, int requestCode)
    {
        // A null or empty list, or a mediaType other than 1–3, starts nothing.
        if(imagePathList != null && imagePathList.length > 0)
        {
            if(mediaType == 1){//单选
                HashMap<String, Object> txtMap = new HashMap<>();
                txtMap.put("IMAGE_LIST",imagePathList);
                txtMap.put("TOPIC",topicTitle);
                txtMap.put("ACTIVITY",activityInfo);
                AnalyticsTracker.startPageForResult(context, "1280310", txtMap,requestCode);
            }
            else if(mediaType == 3){//多选
                // topicTitle arrives there as setHint and is stored under the topic key.
                launchPublishWithImages(context,imagePathList,extra,mediaType,topicTitle,activityInfo,requestCode);
            }
            else if(mediaType == 2){//单选
                //单选 : imagePath 为视频路径
                HashMap<String, Object> txtMap = new HashMap<>();

                // Only element 0 is used as the video path; any further paths are ignored.
                txtMap.put("VIDEO_URL",imagePathList[0]);
                txtMap.put("TOPIC",topicTitle);
                txtMap.put("ACTIVITY",activityInfo);
                txtMap.put("EXTRA",extra);
                AnalyticsTracker.startPageForResult(context, "1280010003", txtMap,requestCode);
            }
        }
    }


    public static void launchPublishWithImages(Object context,String[] imagePathList,String extra, int mediaType,String setHint,ActivityInfo activityInfo, int requestCode){
        if(imagePathList!=null && imagePathList.length>0)
        {
            HashMap<String, Object> txtMap = new HashMap<>();
            // Types 1 and 3 share the image branch; any other type gets only the topic, extra,
            // activity and IS_CLIP entries.
            if(mediaType==1 || mediaType==3) {
                txtMap.put("isVideo",  false);
                txtMap.put("image_list", imagePathList);

            }else if(mediaType==2){
                //单选 : imagePath 为视频路径
                txtMap.put("isVideo",  true);
                txtMap.put("video_path", imagePathList[0]);
                //视频首帧
                String imagePh = CommonUtils.saveVideoFirstFrame(imagePathList[0]);
                txtMap.put("image_path", imagePh);
            }
            txtMap.put("topic",setHint);
            txtMap.put("extra",extra);
            txtMap.put("activity",activityInfo);
            txtMap.put("IS_CLIP",Boolean.TRUE);
            AnalyticsTracker.startPageForResult(context, "1280185", txtMap,requestCode);
        }
    }

}
