/*
 * Hosts a VideoCutPage that trims a video and then either hands the result straight back to the
 * caller or forwards it to a publishing page. Input arrives as intent extras read in setParams.
 * Like initListener and the lifecycle overrides, setParams works on the cutView built in
 * getContentView, so getContentView must run first. When the publishing page answers with anything
 * but cancellation, that answer is passed back and this screen closes; an EventBus message can
 * also close it.
 */
package com.velrivex.common.video;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.common.share.ShareData;
import com.velrivex.framework.EventId;

import org.greenrobot.eventbus.Subscribe;

import event.EventMessage;

import java.util.HashMap;

import app.util2.DialogUtils;

import stat.AnalyticsTracker;

public class CutVideoActivity extends BaseActivity {

    //输入参数
    public static final String VIDEO_URL = "VIDEO_URL"; //String类型,传入视频地址
    public static final String IS_RETURN_RESULT = "IS_RETURN_RESULT"; //boolean类型，  true:截取的内容返回结果  false：后续接发布流程
    public static final String TOPIC = "TOPIC"; //String类型,带进来的topic
    public static final String ACTIVITY = "ACTIVITY";//活动实体
    public static final String EXTRA = "EXTRA";//额外参数

    private String topic;
    private ActivityInfo activityInfo;//活动实体
    private ShareData.ShareExtraInfo shareExtraInfo;//额外参数

    private boolean returnResult = false;//true:截取的内容返回结果  false：后续接发布流程
    private VideoCutPage cutView;


    /**
     * Closes this screen when a CLOSE_VIDEOPLAY message arrives; other event ids are ignored.
     */
    @Subscribe
    public void Event(EventMessage msg) {
        if (msg.getEventId() == EventId.CLOSE_VIDEOPLAY) {
            finish();
        }
    }

    @Override
    public Object getContentView() {
        // cutView is created here and used by setParams, initListener and every lifecycle override
        // below.
        cutView = new VideoCutPage(this);
        return cutView;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        cutView.setOnCallBackListener(new VideoCutPage.CutCallback() {
            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onComplete(String videoUrl, String preView) {
                // Both the trimmed video and its preview image are required; if either is empty, a
                // tip is shown and the screen stays open.
                if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(preView)) {
                    DialogUtils.showTips(getContext(), "视频无效");
                    return;
                }
                if (returnResult) {
                    Intent intent = new Intent();
                    // Result extras use the keys videoUrl and firstFrame, which differ from the
                    // input extra keys.
                    intent.putExtra("videoUrl", videoUrl);
                    intent.putExtra("firstFrame", preView);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // The publish page gets both paths plus the topic, activity and extra passed
                    // in; any of those three is null if the caller omitted it.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("video_path", videoUrl);
                    params.put("image_path", preView);
                    params.put("isVideo", true);
                    params.put("topic", topic);
                    params.put("activity", activityInfo);
                    params.put("extra", shareExtraInfo);
                    // Request code 111 is the one matched in onActivityResult.
                    AnalyticsTracker.openPageForResult(getContext(), "1280185", params, 111);
                }
            }
        });
    }

    @Override
    public void setParams(Intent in) {
        super.setParams(in);
        String video_url = in.getStringExtra(VIDEO_URL);
        returnResult = in.getBooleanExtra(IS_RETURN_RESULT, false);
        topic = in.getStringExtra(TOPIC);
        activityInfo = (ActivityInfo) in.getSerializableExtra(ACTIVITY);
        shareExtraInfo = (ShareData.ShareExtraInfo) in.getSerializableExtra(EXTRA);
        // The URL is handed to the page only after all other extras are read; an absent extra
        // passes null.
        cutView.setVideoUrl(video_url);
    }

    @Override
    public void onBackPressed() {
        // handleBack returning true means the page consumed the back press, so the activity stays
        // open.
        if (!cutView.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume maps to onVisible, pause to onStop and destroy to onPause on the page.
        cutView.onVisible();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cutView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cutView.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled publish leaves the user on the cutting screen; any other result code is
        // relayed with its data to this screen's caller before closing.
        if (requestCode == 111 && resultCode != Activity.RESULT_CANCELED) {
            setResult(resultCode, data);
            finish();
        }
    }
}
