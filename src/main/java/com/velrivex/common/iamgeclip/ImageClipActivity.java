/*
 * Shows an ImageClipPage as this screen's content and returns the clipped image path to the
 * caller. The other overrides all use page, so they rely on getContentView having run first.
 */
package com.velrivex.common.iamgeclip;

import android.content.Intent;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.framework.EventId;

import event.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class ImageClipActivity extends BaseActivity {
    public static final String IMAGE_CLIP_RESULT_KEY = "IMAGE_CLIP_RESULT_KEY";//结果保存路径
    public static final String IMAGE_KEY = "IMAGE_KEY";//传入源图片的路径
    public static final String IS_NEED_PUBLISH = "IS_NEED_PUBLISH";
    /**
     * Source width and height extras; setParams uses 1 for any that is missing and hands both to
     * the page's loadImage.
     */
    public static final String CLIP_WIGHT_KEY = "CLIP_WIGHT_KEY";
    public static final String CLIP_HEIGHT_KEY = "CLIP_HEIGHT_KEY";


    private ImageClipPage page;

    @Override
    public void initListener() {
        page.setOnClipCompleteListener(new ImageClipPage.OnClipCompleteListener() {
            @Override
            public void onClipComplete(String imagePath, int width, int height) {
                EventBus.getDefault().post(new EventMessage(EventId.POST_OPUS));
                Intent intent = new Intent();
                intent.putExtra(IMAGE_CLIP_RESULT_KEY, imagePath);
                // Sent as an int: 1 if the publish box was checked, else 0; the listener's width
                // and height are not put in the result.
                intent.putExtra(IS_NEED_PUBLISH, page.getPublishFlag());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initView() {

    }

    @Override
    public void onBackPressed() {
        // The page's handleBackPress always returns true, so the exit dialog, not super, decides
        // when to finish.
        if(!page.handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        page.release();
        super.onDestroy();
    }

    @Override
    public Object getContentView() {
        return page = new ImageClipPage(this);
    }

    @Override
    public void setParams(Intent intent) {
        super.setParams(intent);
        String path = intent.getStringExtra(IMAGE_KEY);//图片路径
        int width =  intent.getIntExtra(CLIP_WIGHT_KEY,1);
        int height =  intent.getIntExtra(CLIP_HEIGHT_KEY,1);
        // An empty path makes loadImage finish the activity, but the next two calls still run,
        // since each only posts a message to the page's handler.
        page.loadImage(path,width,height);
        page.resetClipMode();
        page.showModeGroup();
    }
}
