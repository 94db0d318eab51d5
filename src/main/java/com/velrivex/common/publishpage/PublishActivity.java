/*
 * Screen that hosts PublishShowView for composing a post. setParams reads intent extras and hands
 * them to the view: a video path with its cover, or an image list given either as serialized clip
 * data or as a string array of paths. It also passes on the topic, activity tag and extra share
 * data. When the view reports a publish, share-to-community mode returns result 4097 with
 * open_tab_key 1 and posts nothing. Otherwise it posts a POST_OPUS event carrying the PostOpusInfo
 * and returns RESULT_OK. Back presses, activity results and destruction are forwarded to the view.
 */
package com.velrivex.common.publishpage;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.common.bean.publish.EditImageData;
import com.velrivex.common.bean.publish.EditImageInfo;
import com.velrivex.common.share.ShareData.ShareExtraInfo;
import com.velrivex.framework.EventId;

import java.util.ArrayList;

import event.EventMessage;
import org.greenrobot.eventbus.EventBus;
import app.util2.CommonUtils;

public class PublishActivity extends BaseActivity {

    public static final String ACTIVITY = "activity";
    public static final String TOPIC = "topic";
    public static final String IS_VIDEO = "isVideo";
    public static final String IS_SHARE_TO_COMMUNITY = "IS_SHARE_TO_COMMUNITY";
    public static final String IS_CLIP = "IS_CLIP";
    public static final String VIDEO_PATH = "video_path";
    public static final String IMAGE_AFTER_CLIP = "image_after_clip";
    public static final String IMAGE_LIST = "image_list";
    public static final String VIDEO_IMAGE_PATH = "image_path";
    public static final String EXTRA = "extra";

    public static final String PUBLISH_DATA_KEY = "PUBLISH_DATA_KEY";

    public static final int PUBLISH_BACK_CODE = 111;


    private PublishShowView mShowView;

    private boolean mShareToCommunity;
    /**
     * initListener and setParams both dereference mShowView, so they rely on this having run
     * first.
     */
    @Override
    public Object getContentView() {
        mShowView = new PublishShowView(this);
        return mShowView;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        mShowView.setPublishListener(new PublishListener() {
            @Override
            public void onPublish(PostOpusManagerV2.PostOpusInfo opusInfo) {
                // In share-to-community mode the composed opusInfo is not used.
                if(mShareToCommunity){
                    Intent i = new Intent();
                    i.putExtra("open_tab_key",1);
                    setResult(4097,i);
                    finish();
                }else {
                    // The opus travels only through the event bus; this activity never calls
                    // PostOpusManagerV2 itself.
                    EventBus.getDefault().post(new EventMessage(EventId.POST_OPUS, opusInfo));
                    setResult(Activity.RESULT_OK);
                    finish();
                }


            }
        });

    }

    @Override
    public void setParams(Intent intent) {
        super.setParams(intent);
        boolean isVideo = intent.getBooleanExtra(IS_VIDEO,false);
        mShareToCommunity = intent.getBooleanExtra(IS_SHARE_TO_COMMUNITY,false);
        boolean isClip = intent.getBooleanExtra(IS_CLIP,false);
        String imagePath = intent.getStringExtra(VIDEO_IMAGE_PATH);
        String videoPath = intent.getStringExtra(VIDEO_PATH);
        String topic = intent.getStringExtra(TOPIC);
        ActivityInfo activityInfo = (ActivityInfo) intent.getSerializableExtra(ACTIVITY);
        ShareExtraInfo extra = CommonUtils.parseShareExtraInfo(intent.getStringExtra(EXTRA));
        ArrayList<EditImageInfo> images = null;
        // Clip data takes priority over a plain path list; with neither, images stays null and
        // setData receives null.
        if(intent.hasExtra(IMAGE_AFTER_CLIP)){
            EditImageData imageData = (EditImageData) intent.getSerializableExtra(IMAGE_AFTER_CLIP);
            images = imageData.infos;
        } else if(intent.hasExtra(IMAGE_LIST)){
            String[] urlArray = intent.getStringArrayExtra(IMAGE_LIST);
            images = new ArrayList<>();
            // Each plain path serves as both the clip path and the source path, with type 1.
            for(int i=0;i< urlArray.length;i++){
                EditImageInfo info = new EditImageInfo();
                info.clipImagePath = urlArray[i];
                info.imgPath = urlArray[i];
                info.type = 1;
                images.add(info);
            }
        }
        // A video request ignores any image extras that were also supplied.
        if(isVideo){
            mShowView.addVideo(videoPath,imagePath);
        }else {
            mShowView.setData(images);
        }

        if(activityInfo !=null){
            mShowView.setActivityInfo(activityInfo);
        }

        if(!TextUtils.isEmpty(topic)){
            mShowView.setTopic(topic);
        }
        mShowView.setExtraInfo(extra);
        if(mShareToCommunity)
            mOutAnimCode = -1;
        mShowView.setIsNoClip(isClip);

    }

    @Override
    public void onBackPressed() {
        // The view gets first refusal, so it can close its own panels before the activity
        // finishes.
        if(!mShowView.handleBack())
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is released after the base teardown has run.
        mShowView.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mShowView.handleActivityResult(requestCode,resultCode,data);
    }
}
