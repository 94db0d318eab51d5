/*
 * Hosts the media picker screen by building a full-screen FrameLayout and adding a
 * PhotoPickerLayout set up with the mode and MIME-style type from the launching intent. The picker
 * reports back through OnPhotoActionListener, and a non-empty selection becomes a RESULT_OK intent
 * under "check_imgs". onActivityResult routes results from the browser, image clip and video clip
 * screens, either updating the picker's selection or passing the data straight back to the caller.
 * Lifecycle callbacks are forwarded to a MediaLifecycleObserverImpl created in initView, and
 * onDestroy releases the picker and clears Glide's memory cache.
 */
package com.velrivex.common.photopickerv2;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.elnenor.mediastore.MediaLifecycleObserverImpl;
import com.elnenor.mediastore.model.Media;
import com.bumptech.glide.Glide;
import com.velrivex.common.base.BaseActivity;

import java.util.ArrayList;

public class PhotoPickerV2Activity extends BaseActivity {
    public static final String KEY_PICKER_MODE = "KEY_PICKER_MODE";
    public static final String KEY_PICKER_TYPE = "KEY_PICKER_TYPE";
    public static final int CHAT_MODE = 0;
    public static final int AVATAR_MODE = 1;
    /**
     * Request codes for screens started from the picker; CODE_SEND is also checked as a result
     * code coming back from the browser screen.
     */
    public static final int CODE_CLIP_IMAGE = 819;
    public static final int CODE_CLIP_VIDEO = 1092;
    public static final int CODE_REQUEST_BROWSER = 273;
    public static final int CODE_SEND = 546;
    /**
     * Accepted values for KEY_PICKER_TYPE; ALL_TYPE stays in effect when the extra is missing or
     * empty.
     */
    public static final String IMAGE_TYPE = "image/*";
    public static final String VIDEO_TYPE = "video/*";
    public static final String ALL_TYPE = "media/*";
    private PhotoPickerLayout pickerLayout;
    private FrameLayout contentFrame;
    private MediaLifecycleObserverImpl lifecycleObserver;
    /**
     * Mirrors the original toggle; it is set by the picker listener and by browser results.
     */
    private boolean destroyAfterRead = false;
    private int pickerMode = CHAT_MODE;
    private String pickerType = ALL_TYPE;

    @Override
    public Object getContentView() {
        // initView adds the picker to this frame, so it relies on the frame having been created
        // here first.
        contentFrame = new FrameLayout(this);
        FrameLayout.LayoutParams screenParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentFrame.setLayoutParams(screenParams);
        return contentFrame;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        // The observer must exist before init(), which receives it; the lifecycle overrides below
        // skip it while it is null.
        lifecycleObserver = new MediaLifecycleObserverImpl(this);
        Intent intent = getIntent();
        if (intent != null) {
            pickerMode = intent.getIntExtra(KEY_PICKER_MODE, CHAT_MODE);
            String type = intent.getStringExtra(KEY_PICKER_TYPE);
            if (!TextUtils.isEmpty(type)) {
                pickerType = type;
            }
        }
        pickerLayout = new PhotoPickerLayout(this);
        pickerLayout.setMode(pickerMode);
        pickerLayout.init(pickerType, lifecycleObserver);
        pickerLayout.setOnPhotoActionListener(new PhotoPickerLayout.OnPhotoActionListener() {
            @Override
            public void onSend() {
                 finish();
            }

            @Override
            public void onOriginalChanged(boolean isOriginal) {
                destroyAfterRead = isOriginal;
            }

            @Override
            public void onSendMedia(ArrayList<Media> mediaList, boolean isOriginal) {
                // An empty selection keeps the activity open and shows a toast asking the user to
                // pick at least one image or video.
                if(mediaList.size() > 0){
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("check_imgs", mediaList);
                    setResult(RESULT_OK,resultIntent);
                    finish();
                }else {
                    Toast.makeText(PhotoPickerV2Activity.this, "请至少选择一张图片或一个视频", Toast.LENGTH_SHORT).show();
                }
            }
        });
        FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLp.gravity = Gravity.TOP | Gravity.START;
        contentFrame.addView(pickerLayout, contentLp);
    }

    @Override
    public void setParams(Intent intent) {
        super.setParams(intent);
        // Albums are reloaded only once the layout exists; a call before initView does nothing
        // beyond the base class.
        if (pickerLayout != null) {
            pickerLayout.loadAlbums();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The browser returns either an updated selection (RESULT_OK), which is fed back into the
        // grid, or a finished selection (CODE_SEND), which is passed on unchanged as this
        // activity's result.
        if (requestCode == CODE_REQUEST_BROWSER) {
            if (data != null && resultCode == RESULT_OK) {
                // Unchecked cast: the extra is expected to hold the ArrayList<Media> the browser
                // sends back under "check_imgs".
                ArrayList<Media> selectList = (ArrayList<Media>) data.getSerializableExtra("check_imgs"); // 传回已选数据
                boolean isOriginal = data.getBooleanExtra("destory_after_read", false);
                destroyAfterRead = isOriginal;
                pickerLayout.setSelectedItems(selectList, isOriginal);
            } else if (data != null && resultCode == CODE_SEND) {
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (requestCode == CODE_CLIP_IMAGE) {
            if (data != null && resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (requestCode == CODE_CLIP_VIDEO) {
            if (data != null && resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The activity finishes only when handleBack returns true; otherwise the layout has
        // consumed the back press.
        if (pickerLayout.handleBack()) {
           finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lifecycleObserver != null) {
            // Nulling the observer afterwards turns any later lifecycle forwarding into a no-op.
            lifecycleObserver.onDestroy();
            lifecycleObserver = null;
        }
        if (pickerLayout != null) {
            pickerLayout.release();
        }
        // Glide's in-memory cache is shared across the app, so this drops every cached bitmap, not
        // only this screen's covers.
        Glide.get(this).clearMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lifecycleObserver != null) {
            lifecycleObserver.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lifecycleObserver != null) {
            lifecycleObserver.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (lifecycleObserver != null) {
            lifecycleObserver.onStart();
        }
    }

}
