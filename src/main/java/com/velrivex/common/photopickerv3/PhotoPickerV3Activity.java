/*
 * Hosts the photo picker full screen: a FrameLayout root holds a PhotoPickerPage and, above it, a
 * popped BasePage tracked in page. popupPage records the entry animation type in animType so
 * closePage can play the mirrored exit, and animating blocks back presses while either runs. The
 * picker is built in initView, configured from intent extras in setParams and wired in
 * initListener. Its choices come back through chooseListener as a RESULT_OK intent with a path
 * array and an IS_VIDEO flag, after which the activity finishes. Lifecycle callbacks are forwarded
 * to a MediaLifecycleObserverImpl that the picker also receives.
 */
package com.velrivex.common.photopickerv3;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.elnenor.mediastore.MediaLifecycleObserverImpl;
import com.bumptech.glide.Glide;
import com.velrivex.common.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

import app.util2.CommonUtils;

/**
 * 图片视频单选，单选视频，多选图片
 */
public class PhotoPickerV3Activity extends BaseActivity {

    /**
     * Main picker view; created and added in initView, configured by setParams, released and
     * nulled in onDestroy.
     */
    private PhotoPickerPage picker;
    /**
     * Overlay currently popped above the picker, or null; popupPage sets it, and closePage or
     * onDestroy closes and clears it.
     */
    private BasePage page;

    /**
     * Root view made in getContentView; initView and popupPage add children to it, so it must
     * exist before either runs.
     */
    private FrameLayout container;

    /**
     * Created in initView and handed to the picker in setParams; the lifecycle overrides forward
     * to it and skip it while it is null.
     */
    private MediaLifecycleObserverImpl lifecycleObserver;

    /**
     * True while a popup or close animation runs; onBackPressed returns at once while it is set.
     */
    private boolean animating;
    /**
     * Type of the last animated popup, 1 to 5, or -1; closePage plays its reverse, e.g. a page
     * popped with 4 slides in from the bottom and closes by sliding down.
     */
    private int animType = -1;

    /**
     * Removes the current overlay, calls its onClose and clears page; with animated true that work
     * is deferred to the end of the exit animation chosen by animType. Nothing happens when no
     * page is open.
     */
    public void closePage(boolean animated) {
        if (page == null) {
            return;
        }
        if (animated) {
            animating = true;
            Animation.AnimationListener listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                    // onDestroy may close and null the page before the 200 ms animation ends; this
                    // check keeps it from being closed twice.
                    if (page == null) {
                        return;
                    }
                    // The view stays in the container until the exit has played, then is hidden,
                    // detached and closed.
                    page.clearAnimation();
                    page.setVisibility(View.GONE);
                    container.removeView(page);
                    page.onClose();
                    page = null;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
            Animation anim;
            switch (animType) {
                // slide out downwards
                case 4:
                    // Vertical exits travel the screen's long side and horizontal ones its short
                    // side, each over 200 ms, matching popupPage's entry distances.
                    anim = new TranslateAnimation(0, 0, 0, CommonUtils.getScreenLongSide());
                    anim.setDuration(200);
                    anim.setAnimationListener(listener);
                    break;

                // slide out upwards
                case 5:
                    anim = new TranslateAnimation(0, 0, 0, -CommonUtils.getScreenLongSide());
                    anim.setDuration(200);
                    anim.setAnimationListener(listener);
                    break;

                // slide out to the left
                case 3:
                    anim = new TranslateAnimation(0, -CommonUtils.getScreenShortSide(), 0, 0);
                    anim.setDuration(200);
                    anim.setAnimationListener(listener);
                    break;

                // slide out to the right
                case 2:
                    anim = new TranslateAnimation(0, CommonUtils.getScreenShortSide(), 0, 0);
                    anim.setDuration(200);
                    anim.setAnimationListener(listener);
                    break;

                // fade out
                case 1:
                    anim = new AlphaAnimation(1, 0);
                    anim.setDuration(200);
                    anim.setAnimationListener(listener);
                    break;

                // animType -1 means the page came in without animation, so it is removed at once
                // and animating, set above, is reset.
                default: {
                    animating = false;
                    container.removeView(page);
                    page.onClose();
                    page = null;
                    return;
                }
            }
            // Removal happens in the listener when this animation ends.
            page.startAnimation(anim);
        } else {
            container.removeView(page);
            page.onClose();
            page = null;
        }
    }

    /**
     * Makes the given page the current overlay, adds it full size over the picker, then starts the
     * entry animation for type 1 to 5; the same type later picks the exit in closePage. A null
     * page is ignored.
     */
    public void popupPage(final BasePage page, final int type) {
        if (page == null) {
            return;
        }
        this.page = page;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // Added after the picker, so it is drawn above it.
        container.addView(page, params);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page may already be gone when the runnable runs, for instance after
                // onDestroy.
                if (PhotoPickerV3Activity.this.page == null) {
                    return;
                }
                animating = true;
                Animation.AnimationListener listener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (PhotoPickerV3Activity.this.page == null) {
                            return;
                        }
                        // Once the entry finishes, back presses are accepted again.
                        animating = false;
                        PhotoPickerV3Activity.this.page.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                };
                Animation anim;
                switch (type) {
                    // slide in from the bottom
                    case 4:
                        // Only a recognised type is recorded, so closePage mirrors exactly the
                        // entry that was played.
                        animType = type;
                        anim = new TranslateAnimation(0, 0, CommonUtils.getScreenLongSide(), 0);
                        anim.setDuration(200);
                        anim.setAnimationListener(listener);
                        break;

                    // slide in from the top
                    case 5:
                        animType = type;
                        anim = new TranslateAnimation(0, 0, -CommonUtils.getScreenLongSide(), 0);
                        anim.setDuration(200);
                        anim.setAnimationListener(listener);
                        break;

                    // slide in from the left
                    case 3:
                        animType = type;
                        anim = new TranslateAnimation(-CommonUtils.getScreenShortSide(), 0, 0, 0);
                        anim.setDuration(200);
                        anim.setAnimationListener(listener);
                        break;

                    // slide in from the right
                    case 2:
                        animType = type;
                        anim = new TranslateAnimation(CommonUtils.getScreenShortSide(), 0, 0, 0);
                        anim.setDuration(200);
                        anim.setAnimationListener(listener);
                        break;

                    // fade in
                    case 1:
                        animType = type;
                        anim = new AlphaAnimation(0, 1);
                        anim.setDuration(200);
                        anim.setAnimationListener(listener);
                        break;

                    // Any other type shows the page with no animation and sets animType to -1, so
                    // closePage later removes it without one.
                    default:
                        animType = -1;
                        return;
                }
                PhotoPickerV3Activity.this.page.startAnimation(anim);
            }
        });
    }

    /**
     * Builds the root FrameLayout, filling its parent from the top start corner, and keeps it in
     * container for initView and popupPage.
     */
    @Override
    public Object getContentView() {
        container = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP | Gravity.START;
        container.setLayoutParams(params);
        return container;
    }

    /**
     * Needs the picker from initView; registers the choice listener and passes closeListener to
     * setSelectState with a null first argument and false.
     */
    @Override
    public void initListener() {
        if (picker == null) {
            return;
        }
        picker.setOnChooseListener(chooseListener);
        picker.setSelectState(null, false, closeListener);
    }

    /**
     * Turns the picker's choices into the activity result: the path extra always holds a string
     * array and IS_VIDEO tells a single video from images.
     */
    private PhotoPickerPage.OnChooseListener chooseListener = new PhotoPickerPage.OnChooseListener() {
        @Override
        public void onSingleChosen(String path) {
            // A single path is accepted only if non-empty and naming an existing file; a deleted
            // video's path, for example, shows the toast and calls setChoose(false) instead of
            // finishing.
            if (path != null && path.length() > 0 && (new File(path)).exists()) {
                Intent intent = new Intent();
                // Even one video path is sent as a one-element array, the same shape as the image
                // result.
                intent.putExtra("path", new String[]{path});
                intent.putExtra("IS_VIDEO", true);
                PhotoPickerV3Activity.this.setResult(RESULT_OK, intent);
                PhotoPickerV3Activity.this.finish();
            } else {
                Toast.makeText(PhotoPickerV3Activity.this, "选择的视频不存在", Toast.LENGTH_LONG).show();
                picker.setChoose(false);
            }
        }

        @Override
        public void onImagesChosen(String[] paths) {
            // Image paths are only checked for a non-empty array, not for existing files.
            if (paths != null && paths.length > 0) {
                Intent intent = new Intent();
                intent.putExtra("path", paths);
                intent.putExtra("IS_VIDEO", false);
                PhotoPickerV3Activity.this.setResult(RESULT_OK, intent);
                PhotoPickerV3Activity.this.finish();
            } else {
                Toast.makeText(PhotoPickerV3Activity.this, "出错，选择的图片不存在", Toast.LENGTH_LONG).show();
                picker.setChoose(false);
            }
        }
    };

    /**
     * Finishes the activity on any state change, whatever the value of idle.
     */
    private PhotoPickerPage.PickerStateListener closeListener = new PhotoPickerPage.PickerStateListener() {
        @Override
        public void onStateChanged(boolean idle) {
            PhotoPickerV3Activity.this.finish();
        }
    };

    /**
     * Screen metrics are refreshed before the picker exists, since the page animations read the
     * long and short screen sides. The observer is made here because setParams passes it to
     * initPicker. The picker is the container's first child, so popped pages stack above it.
     */
    @Override
    public void initView() {
        lifecycleObserver = new MediaLifecycleObserverImpl(this);
        CommonUtils.updateScreenMetrics(this);
        picker = new PhotoPickerPage(this);
        picker.setParent(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP | Gravity.START;
        container.addView(picker, params);
    }

    /**
     * Ignored during an animation; an open overlay closes with its exit animation unless it
     * reports busy; otherwise the picker handles the press. super is never called, so back never
     * finishes the activity directly here.
     */
    @Override
    public void onBackPressed() {
        if (animating) {
            return;
        }
        if (page != null) {
            if (page.isBusy() == false) {
                closePage(true);
            }
        } else {
            if (picker != null) {
                picker.onBackPressed();
            }
        }
    }

    /**
     * Tears down in order: observer, every child view, the picker, then any overlay without
     * animation, leaving page null for a still pending close listener. Listeners are dropped,
     * Glide's memory cache is cleared and a garbage collection is requested.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lifecycleObserver != null) {
            lifecycleObserver.onDestroy();
            lifecycleObserver = null;
        }
        container.removeAllViews();
        if (picker != null) {
            picker.release();
            picker = null;
        }
        if (page != null) {
            page.clearAnimation();
            page.onClose();
            page = null;
        }
        chooseListener = null;
        closeListener = null;
        Glide.get(this).clearMemory();
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The observer is null before initView and after onDestroy, hence the check in each
        // forwarded callback.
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

    /**
     * Reads the launch extras with defaults (choose_max_key 9, choose_model_key 1, isLimit false,
     * choose_video_key, isContinue and is_back_icon_close true) and configures the picker. picker
     * must already exist from initView, or the calls below fail on null.
     */
    @Override
    public void setParams(Intent intent) {
        super.setParams(intent);
        int maxImage = intent.getIntExtra("choose_max_key", 9);
        int chooseModelKey = intent.getIntExtra("choose_model_key", 1);
        boolean limitScreen = intent.getBooleanExtra("isLimit", false);
        intent.getBooleanExtra("isDialogAtQuite", true);
        boolean choose_video_key = intent.getBooleanExtra("choose_video_key", true);
        boolean isContinue = intent.getBooleanExtra("isContinue", true);
        boolean backIconClose = intent.getBooleanExtra("is_back_icon_close", true);

        // initPicker gets the mode, continue flag, video flag and observer before the limit,
        // maximum and back icon are set.
        picker.initPicker(chooseModelKey, isContinue, choose_video_key, lifecycleObserver);
        picker.setImageLimit(limitScreen);
        picker.setChooseMaxNumber(maxImage);
        picker.setBackIcon(backIconClose);
        // A preselected list is applied only when the caller sent selected_list.
        if (intent.hasExtra("selected_list")) {
            ArrayList<String> selectedList = intent.getStringArrayListExtra("selected_list");
            picker.setSelectList(selectedList);
        }
        // Configured, the picker lists the albums; the first one fills the grid.
        picker.reloadAlbums();
    }
}
