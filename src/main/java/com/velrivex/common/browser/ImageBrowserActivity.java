/*
 * Full-screen image viewer built on BaseActivity: getContentView creates the ImageBrowserView, and
 * setParams reads the position and either a URL array or an ImageBrowserData group from the
 * intent. An optional delete callback returns the deleted index as the activity result. The two
 * static start helpers only record an analytics event with the images and position.
 */
package com.velrivex.common.browser;

import android.content.Context;
import android.content.Intent;

import com.velrivex.common.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import app.util2.StatusBarUtil;

import stat.AnalyticsTracker;

public class ImageBrowserActivity extends BaseActivity {

    private ImageBrowserView imageBrowserView;
    public static final String IMAGE_LIST = "IMAGE_LIST";
    public static final String POSITION = "POSITION";
    public static final String HAS_TITLE = "HAS_TITLE";
    public static final String IMAGE_GROUP_LIST = "IMAGE_GROUP_LIST";

    /**
     * Puts the array and position in a map under the same keys setParams reads, then passes it to
     * AnalyticsTracker.onEventMap with the id "1000001".
     */
    public static void start(Context context, String[] imgArray, int position){
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put(IMAGE_LIST,imgArray);
        paramsMap.put(POSITION,position);
        AnalyticsTracker.onEventMap(context, "1000001", paramsMap);
    }

    public static void start(Context context, ImageBrowserData imgData, int position){
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put(IMAGE_GROUP_LIST,imgData);
        paramsMap.put(POSITION,position);
        AnalyticsTracker.onEventMap(context, "1000001", paramsMap);
    }

    @Override
    public Object getContentView() {
        imageBrowserView = new ImageBrowserView(this);
        return imageBrowserView;
    }

    @Override
    public void initView() {
        StatusBarUtil.setTranslucentStatusBar(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void setParams(Intent intent) {
        super.setParams(intent);
        // Position defaults to 0. IMAGE_LIST wins when both extras are present, and with neither
        // the view receives no images.
        int position = intent.getIntExtra(POSITION,0);
        if(intent.hasExtra(IMAGE_LIST)) {
            String[] imgArray = intent.getStringArrayExtra(IMAGE_LIST);
            imageBrowserView.setPhotoUrls(imgArray,position);
        }
        else if(intent.hasExtra(IMAGE_GROUP_LIST)) {
            ImageBrowserData imgData = (ImageBrowserData) intent.getSerializableExtra(IMAGE_GROUP_LIST);
            imageBrowserView.setPhotoArrays(imgData.imgs,position);
        }
        // When HAS_TITLE is true, deleting an image returns RESULT_OK with the index under "index"
        // and closes the page.
        if(intent.getBooleanExtra(HAS_TITLE, false)){
            imageBrowserView.setOnDeleteListener(new ImageBrowserView.OnDeleteListener() {
                @Override
                public void onDelete(int index) {
                    Intent intent = new Intent();
                    intent.putExtra("index", index);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is released only after the base class has finished its own teardown.
        imageBrowserView.release();
    }
}
