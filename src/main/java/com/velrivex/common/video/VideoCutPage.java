/*
 * A full-screen page for cutting a video: it inflates the cut_video layout and wires the title
 * bar, the back button and the continue button to a CutVideoViewV2. The clip result is passed on
 * through CutCallback. The host passes the source to setVideoUrl, which closes the hosting
 * Activity when the path is empty or the file is missing. The setters store the login, share,
 * activity, topic and open-type data. Continue starts the clip, and the clip listener keeps the
 * clipping flag up to date, so back presses do nothing while clipping (outside debug mode).
 * onPause, onStop and onVisible release, pause or resume playback.
 */
package com.velrivex.common.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.bean.LoginInfo;
import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.common.share.ShareData;
import com.velrivex.ctrls.ActionMenu;
import com.velrivex.ctrls.ContinueView;
import com.velrivex.ctrls.CustomManageMemberDialog;

import java.io.File;

import account.AppInitializer;
import app.util2.ActivityStack;
import app.util2.CommonUtils;
import app.util2.DialogUtils;
import cn.garmevio.statisticlibs.StatAgent;

public class VideoCutPage extends RelativeLayout {

    //默认打开所有页面的方式
    public static int defaultOpenType = 0;

    //从草稿箱，视频编辑页面打开的草稿箱中的视频
    public static int openTypeDraft = 1;

    /**
     * Static, so it is shared by every instance; onPause sets it to false.
     */
    public static boolean sResumed;

    public interface CutCallback {
        void onComplete(String filePath, String videoCoverPath);

        void onClose();
    }

    Context context;
    ImageView backButton;
    ContinueView finishButton;
    RelativeLayout titleBar;
    TextView pageTitle;
    CutVideoViewV2 cutVideoView;

    String videoUrl;
    int viewWidth = -1;//页面的宽
    int viewHeight = -2;//页面的高
    LinearLayout.LayoutParams layoutParams;
    LinearLayout rootLayout;
    public LoginInfo loginInfo;
    LayoutInflater inflater;
    ShareData.ShareExtraInfo videoExtraInfo;
    ActivityInfo activityInfo;

    /**
     * Set through the ClipListener while CutVideoViewV2 reports a clip in progress; handleBack
     * returns early while it is true.
     */
    boolean clipping = false;

    String topic;
    /**
     * Lets onVisible skip resuming on its first call and resume playback on every later call.
     */
    boolean firstShow = true;
    boolean needResume = true;
    int openType = defaultOpenType;

    CutCallback callback;


    public VideoCutPage(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflater = LayoutInflater.from(context);
        // Inflating with a null root drops the XML root's own layout params, which is why explicit
        // params are passed to addView below.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.cut_video, null);
        // Both dimensions use viewWidth, which is -1, the value of LayoutParams.MATCH_PARENT, so
        // the root fills this page in both directions.
        layoutParams = new LinearLayout.LayoutParams(viewWidth, viewWidth);
        addView(rootLayout, layoutParams);

        titleBar = rootLayout.findViewById(R.id.titleBar);
        pageTitle = rootLayout.findViewById(R.id.pageTitle);

        //裁剪并且点击完成按钮之后的回调
        cutVideoView =  findViewById(R.id.cutviedeoview);
        cutVideoView.setOnCompAndClipListener(new CutVideoViewV2.ClipListener() {
            @Override
            public void onClipping(boolean clipping) {
                VideoCutPage.this.clipping = clipping;
            }
        });
        cutVideoView.setOnCompleteListener(new CutVideoViewV2.CompleteListener() {
            @Override
            public void onComplete(String path, String coverPath) {
                // The flag is cleared before the callback, so a back press made after completion
                // shows the discard menu again.
                clipping = false;
                if (callback != null) {
                    callback.onComplete(path, coverPath);
                }
            }
        });

        backButton = rootLayout.findViewById(R.id.back);
        backButton.setOnTouchListener(CommonUtils.getPressAlphaTouchListener());
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });


        finishButton = rootLayout.findViewById(R.id.finish);
        finishButton.setImage(R.drawable.publish_continue_btn);
        finishButton.setText("继续");
        finishButton.setTextStyle(0xffffffff, 15);
        finishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //开始裁剪
                cutVideoView.startClip();
                // Logged after startClip is called, so each tap is counted even if a clip is
                // already running.
                StatAgent.onEventResId(getContext(), R.string.秀发布_编辑视频页面_点击完成);
            }
        });
        finishButton.getImageView().setImageResource(R.drawable.publish_continue_btn);
        finishButton.setOnTouchListener(CommonUtils.getPressAlphaTouchListener());

        applyTheme();
    }

    /**
     * The back button is tinted first in every case, and tinted again after the accent colours are
     * applied when an accent colour exists.
     */
    private void applyTheme() {
        CommonUtils.applyThemeTint(getContext(), backButton);
        if (CommonUtils.hasAccentColor()) {
            titleBar.setBackgroundColor(CommonUtils.getAccentColor());
            pageTitle.setTextColor(CommonUtils.getIconColor());
            CommonUtils.applyThemeTint(getContext(), backButton);
        }

    }

    private void onEditDiscarded() {
    }

    /**
     * Requires that the page was created with an Activity context; any other Context fails the
     * cast with a ClassCastException.
     */
    private void finishActivity() {
        ((Activity) getContext()).finish();
    }

    /**
     * Confirming finishes every activity held by ActivityStack and closes the community module;
     * cancelling only dismisses the dialog. The title is empty.
     */
    private void showCancelPublishDialog() {
        final CustomManageMemberDialog dialog = new CustomManageMemberDialog(getContext());
        dialog.setCustomStyle(true);
        dialog.showTitleAndMessage("", "真的要取消这次发布么");
        dialog.setConfirmButton("确认", new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.finishAll();
                CommunityManager.getInstance().closeCommunity();
            }
        });
        dialog.setCancelButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Playback is paused while the menu is up, and the dismiss listener resumes it. Choosing
     * discard finishes the Activity first, then calls onClose, and for the draft open type also
     * calls onEditDiscarded.
     */
    private void showDiscardDialog() {
        cutVideoView.pauseVideo();
        ActionMenu dialog = new ActionMenu(getContext());
        dialog.setTitle("是否放弃编辑视频");
        dialog.addItem("放弃", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSelf(VideoCutPage.this);
                if (callback != null) {
                    callback.onClose();
                }
                if (openType == openTypeDraft) {
                    //放弃编辑
                    onEditDiscarded();
                }
            }
        });
        dialog.setOnDismissListener(new ActionMenu.OnDismissListener() {
            @Override
            public void onDismiss() {
                cutVideoView.resumePlayback();
            }
        });
        dialog.show(this);
    }

    /**
     * Always returns true, so the host treats every back press as handled. The debug check comes
     * first, so in debug mode the cancel-publish dialog appears even while a clip is running.
     */
    public boolean handleBack() {
        if (AppInitializer.debugEnabled) {
            showCancelPublishDialog();
            return true;
        }
        if (clipping) {
            return true;
        }
        showDiscardDialog();
        return true;
    }

    /**
     * Releases the player instead of pausing it.
     */
    public void onPause() {
        cutVideoView.release();
        sResumed = false;
    }

    public void onStop() {
        cutVideoView.pauseVideo();
    }

    /**
     * Example: the first call only clears firstShow, and the second and each later call resume
     * playback.
     */
    public void onVisible() {
        if (firstShow) {
            firstShow = false;
        } else {
            cutVideoView.resumePlayback();
        }

    }

    /**
     * Static helper that the discard menu item uses to finish the owning page's Activity.
     */
    static void closeSelf(VideoCutPage owner) {
        owner.finishActivity();
    }


    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public void setVideoExtraInfo(ShareData.ShareExtraInfo videoExtraInfo) {
        this.videoExtraInfo = videoExtraInfo;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    /**
     * A path is accepted only when it is non-empty and the file exists; only then does it reach
     * the cut view and get stored in videoUrl. For an empty string or a missing file, the same tip
     * is shown with duration 0 and the Activity is finished.
     */
    public void setVideoUrl(String path) {
        if (!TextUtils.isEmpty(path)) {
            Log.i("setVideoUrl", "url：" + path);

            File file = new File(path);
            if (file.exists()) {
                cutVideoView.setVideoUrl(path);
                videoUrl = path;
            } else {
                DialogUtils.showTipsForDuration(getContext(), "无法裁剪该视频，请检查视频路径", 0);
                finishActivity();
            }

        } else {
            DialogUtils.showTipsForDuration(getContext(), "无法裁剪该视频，请检查视频路径", 0);
            finishActivity();
        }

    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    /**
     * Only one callback is held; a later call replaces the earlier one.
     */
    public void setOnCallBackListener(CutCallback callback) {
        this.callback = callback;
    }
}
