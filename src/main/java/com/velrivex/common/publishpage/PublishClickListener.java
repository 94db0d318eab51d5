/*
 * Handles a tap on the publish button by validating the page, building a PostOpusInfo with a list
 * of upload items, and handing both on. Checks run in this order: permission, at least one image,
 * text length, '#' count, then the in-progress flag. Each failing check returns before the flag is
 * set, and all but the permission check and the in-progress check show a tip. Video posts build
 * their two upload items here and submit at once. Image posts show the progress dialog and pass
 * the work to ImagePrepareTask on a new thread, which submits later through UploadStartTask.
 */
package com.velrivex.common.publishpage;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import account.PermissionChecker;
import account.UserStore;

import app.util2.CommonUtils;
import app.util2.DialogUtils;
import app.util2.ShareCardRenderer;

import cn.garmevio.communitylib.R;

import cn.garmevio.statisticlibs.StatAgent;

import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.common.aliyun.UploadItem;
import com.velrivex.common.bean.LatLng;
import com.velrivex.common.bean.publish.ActivityInfo;

import java.io.File;
import java.util.ArrayList;

class PublishClickListener implements View.OnClickListener{
    /**
     * The view supplies all page state and receives the finished post; ImagePrepareTask and
     * UploadStartTask reach it through this field.
     */
    final PublishShowView publishShowView;

    PublishClickListener(PublishShowView publishShowView) {
        this.publishShowView = publishShowView;
    }

    @Override
    public void onClick(View v) {

        PostOpusManagerV2.PostOpusInfo postOpusInfo;
        AliyunUploadManager.MultiUploadData muData;
        CommonUtils.hideKeyboard((Activity) publishShowView.getContext());
        // Without the permission the tap is dropped with no tip, and the stat event and every
        // later step are skipped.
        if(!PermissionChecker.hasPermission(publishShowView.getContext(), R.integer.好朋友_发布照片_右上角icon)) {
            return;
        }
        StatAgent.onEventResId(publishShowView.getContext(), R.string.秀发布_发布页面_点击发布);
        // The trimmed text is stored on the view first, because the '#' count and the post content
        // read it back through getContent.
        publishShowView.setContent(publishShowView.getContentEdit().getText().toString().trim());
        // Only the first entry is checked for a clip path; later entries are not validated here.
        if (publishShowView.getImages() == null || publishShowView.getImages().size() < 1 || TextUtils.isEmpty(publishShowView.getImages().get(0).clipImagePath)) {
            DialogUtils.showTipsWithType(publishShowView.getContext(), publishShowView.getContext().getString(R.string.publish_page_no_image_tips), Toast.LENGTH_SHORT, 0);
            return;
        }
        // The limit is measured on the untrimmed editor text, so leading and trailing spaces count
        // toward the 1000 characters.
        if (publishShowView.getContentEdit().getText().length() > 1000) {
            DialogUtils.showTipsWithType(publishShowView.getContext(), publishShowView.getContext().getString(R.string.publish_page_content_too_long_tips), Toast.LENGTH_SHORT, 0);
            return;
        }
        // Every '#' character counts, not distinct topics: "#a #b #a" counts 3. A total of 31 or
        // more is rejected.
        int topicCount = 0;
        for (int i = 0; i < publishShowView.getContent().length(); i++) {
            String str = publishShowView.getContent().substring(i, i + 1);
            if ("#".equals(str)) {
                topicCount++;
            }
        }
        if (topicCount > 30) {
            DialogUtils.showTipsWithType(publishShowView.getContext(), publishShowView.getContext().getString(R.string.publish_page_topic_count_too_much_tips), Toast.LENGTH_SHORT, 0);
            return;
        }
        // The in-progress flag is checked only after validation, so a tap during a publish is
        // ignored. The flag is set and the button disabled before any work starts.
        if (publishShowView.isPublishing()) {
            return;
        }
        publishShowView.setPublishing(true);

        publishShowView.getPublishButton().setClickable(false);
        for (int i = 0; i < publishShowView.getImages().size(); i++) {
            if (publishShowView.getImages().get(i).type == 2) {
                publishShowView.getImages().remove(i);
            }
        }
        postOpusInfo = new PostOpusManagerV2.PostOpusInfo();
        // A draft id of 0 means there is no draft, so the current time in milliseconds becomes the
        // post id; otherwise the draft id is reused.
        if (publishShowView.getDraftId() == 0) {
            postOpusInfo.id = System.currentTimeMillis();
        } else {
            postOpusInfo.id = publishShowView.getDraftId();
        }
        postOpusInfo.content = publishShowView.getContent();
        // The first entry's clip path is the cover, and it is also the EXIF source when no place
        // was chosen.
        postOpusInfo.imgPath = publishShowView.getImages().get(0).clipImagePath;
        postOpusInfo.width = publishShowView.getImageWidth();
        postOpusInfo.hight = publishShowView.getImageHeight();
        // imgs is the view's own list, not a copy, so the path and rect changes ImagePrepareTask
        // makes later also show up in the view.
        postOpusInfo.imgs = publishShowView.getImages();
        postOpusInfo.activityInfo = new ActivityInfo();
        postOpusInfo.activityInfo.activityID = publishShowView.getActivityId();
        postOpusInfo.activityInfo.activityLabel = publishShowView.getActivityLabel();
        // tags stays unassigned on the post when no topic is checked; the array is attached only
        // when there is at least one.
        String[] tags = new String[publishShowView.getCheckedTopics().size()];
        postOpusInfo.extraInfo = publishShowView.getExtraInfo();

        if (publishShowView.getCheckedTopics().size() > 0) {
            for (int i = 0; i < publishShowView.getCheckedTopics().size(); i++) {
                tags[i] = publishShowView.getCheckedTopics().get(i);
            }
            postOpusInfo.tags = tags;
        }
        // For a chosen place, the address falls back to the POI name when empty. Coordinate type
        // is 2 only when the system type is 2, and 1 for any other value. Unset coordinates are
        // sent as empty strings.
        if (publishShowView.hasLocation()) {
            postOpusInfo.needShowLoc = publishShowView.isNeedShowLoc();
            postOpusInfo.isLocation = true;
            postOpusInfo.locAddress = publishShowView.getLocation().getAddress();
            if (TextUtils.isEmpty(publishShowView.getLocation().getAddress()) && !TextUtils.isEmpty(publishShowView.getLocation().getPoiName())) {
                postOpusInfo.locAddress = publishShowView.getLocation().getPoiName();
            }
            postOpusInfo.coordinateType = publishShowView.getLocation().getCoordinateSystemType() == 2?2:1;
            if (publishShowView.getLocation().isCoordinateUnSet()) {
                postOpusInfo.locLat = "";
                postOpusInfo.locLon = "";
            } else {
                postOpusInfo.locLat = String.valueOf(publishShowView.getLocation().getLatitude());
                postOpusInfo.locLon = String.valueOf(publishShowView.getLocation().getLongitude());
            }
            postOpusInfo.locName = publishShowView.getLocationInfo();
        } else {
            // With no chosen place, the stored user coordinates are used when both are non-empty,
            // else the cover image's EXIF position. If neither exists, locLat and locLon are not
            // assigned.
            if (!TextUtils.isEmpty(UserStore.getLatitude(publishShowView.getContext())) && !TextUtils.isEmpty(UserStore.getLongitude(publishShowView.getContext()))) {
                postOpusInfo.locLat = UserStore.getLatitude(publishShowView.getContext());
                postOpusInfo.locLon = UserStore.getLongitude(publishShowView.getContext());
            } else {
                LatLng latLng = CommonUtils.getExifLatLng(postOpusInfo.imgPath);
                if (latLng != null) {
                    postOpusInfo.locLat =  String.valueOf(latLng.latitude);
                    postOpusInfo.locLon =  String.valueOf(latLng.longitude);
                }
            }

        }

        muData = new AliyunUploadManager.MultiUploadData();
        muData.files = new ArrayList<>();
        // A video post uploads the cover at priority 1 and the video at priority 2, and both items
        // carry the cover's rect as tag.
        if (publishShowView.hasVideo()) {      //视频

            postOpusInfo.type = 2;
            UploadItem upItem = new UploadItem();
            upItem.path = postOpusInfo.imgs.get(0).clipImagePath;
            if (postOpusInfo.imgs.get(0).rect == null) {
                postOpusInfo.imgs.get(0).rect = ShareCardRenderer.readImageSize(upItem.path);
            }
            upItem.tag = postOpusInfo.imgs.get(0).rect;
            upItem.priority = 1;
            muData.files.add(upItem);


            UploadItem item2 = new UploadItem();
            // The compressed file is used only when the state is 1 and its path is non-null, and
            // only then is compState copied onto the post; otherwise the original video path is
            // uploaded.
            if (publishShowView.getCompressState() == 1 && publishShowView.getCompressedVideoPath() != null) {
                postOpusInfo.compState = publishShowView.getCompressState();
                item2.path = publishShowView.getCompressedVideoPath();
            } else {
                item2.path = postOpusInfo.imgs.get(0).videoPath;
            }
            item2.tag = postOpusInfo.imgs.get(0).rect;
            item2.priority = 2;
            File f = new File(item2.path);
            // Files over 5 MiB (5,242,880 bytes) are marked resumable. A file that does not exist
            // stays non-resumable but is still added.
            if (f.exists() && f.length() > 5 * 1024 * 1024) {
                item2.resumable = true;
            }
            muData.files.add(item2);
            publishShowView.submitPublish(postOpusInfo, muData);
        } else {            //图片

            // The dialog cannot be cancelled while the images are prepared, and UploadStartTask
            // dismisses it.
            publishShowView.getProgressDialog().setCancelable(false);
            publishShowView.getProgressDialog().show();
            postOpusInfo.type = 1;
            // A plain thread does the decoding and file writing so the UI thread is not blocked.
            new Thread(new ImagePrepareTask(this, postOpusInfo, muData)).start();
        }
    }
}
