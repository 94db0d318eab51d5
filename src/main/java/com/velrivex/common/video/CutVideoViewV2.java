/*
 * Runs a video trimming screen with three parts: a GlVideoView preview above a VideoClipView range
 * selector, a duration label, and a loading popup shown while the clip is cut. setVideoUrl reads
 * the video's size, rotation and duration, gives them to the selector and sizes the preview. When
 * the GL surface reports that it exists, the stored path is loaded and, once prepared, plays in a
 * loop between startTime and endTime. Handle drags turn the selector's fractions into those
 * millisecond bounds. startClip cuts that range on a worker thread and sends progress, failure and
 * the finished file back through the shared Handler.
 */
package com.velrivex.common.video;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.communitylib.R;

import com.elnenor.media.AVInfo;
import com.elnenor.videosupportlibs.VideoClipInfo;
import com.elnenor.videosupportlibs.videoclip.widget.VideoClipView;
import com.elnenor.videosupportlibs.videoclip.widget.VideoSelectView;
import com.velrivex.ctrls.ArcProgressBar;

import java.util.ArrayList;
import java.util.List;

import app.util2.DialogUtils;
import app.util2.CommonUtils;

import app.common.VideoProcessor;

public class CutVideoViewV2 extends RelativeLayout {

    /**
     * Receives true when startClip begins cutting and false from the error path.
     */
    public interface ClipListener {
        void onClipping(boolean b);
    }

    /**
     * Receives the cut video's path and the path that CommonUtils.saveVideoFirstFrame returns for
     * it, 500 ms after the cut succeeds.
     */
    public interface CompleteListener {
        void onComplete(String path, String maskPath);
    }


    private GlVideoView videoView;
    private RelativeLayout seekBarLayout;
    private LinearLayout rootView;
    private LayoutInflater inflater;
    private TextView durationText;
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Bound to the looper of the thread that constructs the view, so worker callbacks posted
     * through it touch views on that thread; release clears anything still queued.
     */
    private Handler handler = new Handler();

    private int videoWidth;
    private int videoHeight;
    private int videoRotation;
    /**
     * Milliseconds, from AVInfo; every range and label calculation scales by it.
     */
    private int videoDuration;

    /**
     * Clip bounds in milliseconds. loadVideoInfo sets them to the whole video and applyClipRange
     * to the selected fractions; the prepared callback, the range listener and the clip thread
     * read them.
     */
    private int startTime;
    private int endTime;

    private String videoPath = "";

    private boolean clipping = false;

    private PopupWindow loadingPopup;

    private RelativeLayout loadingLayout;
    private ArcProgressBar progressBar;
    private ClipListener clipListener;
    CompleteListener completeListener;

    /**
     * Set only when the player reports prepared; until then resumePlayback does nothing.
     */
    private boolean prepared = false;

    public CutVideoViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private VideoClipView videoSelectView;

    private boolean active = true;


    /**
     * Makes layoutVideoView run once, which also stops its width/height swap for rotated videos
     * from being applied twice.
     */
    private boolean layoutDone = false;

    /**
     * Height left for the preview: the screen's long side minus the title bar, navigation bar,
     * status bar and two fixed amounts of 160 dp and 60 dp. layoutVideoView pairs it with the
     * screen's short side as the width.
     */
    private int getVideoLayoutHeight(){
        return CommonUtils.screenLongSide - (int)getResources().getDimension(R.dimen.custom_titlebar_height)
                - CommonUtils.getNavigationBarHeight(getContext()) - CommonUtils.getStatusBarHeight(getContext())
                - CommonUtils.dpToPx(160) - CommonUtils.dpToPx(60);
    }

    /**
     * When VideoProcessor returns null the fields keep their previous values and the selector gets
     * no list; exceptions are printed and swallowed.
     */
    private void loadVideoInfo(String path){
        try {
            AVInfo aVInfo = VideoProcessor.getAVInfo(path, false);
            if (aVInfo == null) {
                return;
            }
            videoDuration = (int) aVInfo.duration;
            videoHeight = aVInfo.height;
            videoWidth = aVInfo.width;
            videoRotation = aVInfo.videoRotation;



            // A fresh video starts selected end to end, so the first prepared callback plays all
            // of it.
            startTime = 0;
            endTime = videoDuration;

            // The selector takes a list, here with one entry holding this file's path and
            // duration.
            List<VideoClipInfo> videoList = new ArrayList<>();
            VideoClipInfo vi = new VideoClipInfo();
            vi.initDuration(videoDuration);
            vi.initPath(path);
            videoList.add(vi);
            videoSelectView.setVideoList(videoList);

            // The label shows whole seconds, truncated; for example 59999 ms shows as 59s.
            setCurDuration(videoDuration / 1000);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }


    }

    /**
     * start and end are the selector's positions as fractions of the video; dragged is true from
     * the left-handle callback and false from the right. Example with a 60000 ms video, start 0.25
     * and end 0.5: timeSpan is 15000, startTime 15000, endTime 30000, and the label shows 15s.
     */
    private void applyClipRange(float start, float end, boolean dragged) {
        int clipMax = 300000;
        int clipMin = 2000;

        // 显示的时长限制在 2 秒到 300 秒之间
        long timeSpan = (long) ((end - start) * videoDuration + 0.5f);
        // Only the label is clamped. startTime and endTime keep the raw span, so a 600 ms
        // selection shows 2s here but is refused by startClip's 2000 ms check.
        if (timeSpan > clipMax) {
            timeSpan = clipMax;
        }
        if (timeSpan < clipMin) {
            timeSpan = clipMin;
        }

        // Playback is halted while a handle moves; onProgressChanged applies the new range and
        // starts it again.
        videoView.pause();

        startTime = (int) (videoDuration * start);
        endTime = (int) (videoDuration * end);

        // The preview shows the edge being moved: the start frame for the left handle, the end
        // frame for the right. GlVideoView.seekTo also stores the target as its start position and
        // skips targets within 1000 ms of the previous one, so onProgressChanged's setRange
        // restores the real start.
        if (dragged) {
            videoView.seekTo((int) (videoDuration * start));
        } else {
            videoView.seekTo((int) (videoDuration * end));
        }



        setCurDuration((int) (timeSpan / 1000));
    }


    /**
     * Builds the range selector in code and centres it in the seek bar container of the inflated
     * layout, so it must run after rootView exists.
     */
    private void initSeekBar(){
        seekBarLayout = (RelativeLayout) rootView.findViewById(R.id.cut_video_seek_bar_layout);

        VideoCutConfig config = new VideoCutConfig(getContext());

        videoSelectView = new VideoClipView(getContext(), config);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        seekBarLayout.addView(videoSelectView, params);

        // Both handle callbacks return null and ignore their boolean arguments; only the two
        // fractions are used.
        videoSelectView.setProgressChangeListener(new VideoSelectView.SelectListener() {
            @Override
            public String onRightProgressChanged(float v, float v1, boolean b) {
                applyClipRange(v, v1, false);
                return null;
            }

            @Override
            public void onProgressChanged(float v, float v1, boolean b) {
                // setRange seeks to startTime when the player is prepared, so playback restarts at
                // the beginning of the selection.
                videoView.setRange(startTime, endTime);
                videoView.start();
            }

            @Override
            public void onLimitChanged(boolean b, boolean b1) {

            }

            @Override
            public void onLimitFinished(boolean b, boolean b1) {
            }

            @Override
            public String onLeftProgressChanged(float v, float v1, boolean b, boolean b1) {
                applyClipRange(v, v1, true);
                return null;
            }
        });
    }

    /**
     * Fits the preview inside getVideoLayoutHeight and the screen's short side while keeping the
     * aspect ratio. Example: a 1920x1080 video rotated 90 becomes 1080 wide by 1920 high; with
     * parentH 1400 and parentW 1080, 1400*1080/1920 = 787.5 is at most 1080, so the view is 787 by
     * 1400. A wider video fails that test and is sized to full width instead.
     */
    private void layoutVideoView(){
        if (layoutDone)
            return;

        // Rotation is in degrees; for 90 and 270 the stored dimensions are swapped so the later
        // maths uses the orientation as shown.
        if (videoRotation == 90 || videoRotation == 270){
            int w = videoWidth;
            videoWidth = videoHeight;
            videoHeight = w;
        }

        RelativeLayout.LayoutParams layoutParams = (LayoutParams)videoView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        int parentH = getVideoLayoutHeight();
        int parentW = CommonUtils.screenShortSide;

        if (parentH * videoWidth * 1.0f / videoHeight <= parentW){
            layoutParams.height = parentH;
            layoutParams.width = (int)(parentH * videoWidth * 1.0f / videoHeight);
        } else {
            layoutParams.height = (int)(videoHeight * parentW * 1.0f / videoWidth);
            layoutParams.width = parentW;
        }

        videoView.setLayoutParams(layoutParams);

        layoutDone = true;
    }

    /**
     * Inflates the layout into this view, then sets up the selector and the preview. The video
     * path is loaded in the created callback, not here, because GlVideoView can build its player
     * only after its surface texture exists.
     */
    private void initView() {
        inflater = LayoutInflater.from(getContext());
        rootView = (LinearLayout) inflater.inflate(R.layout.cut_video_view_layout_v2, null);
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(rootView, layoutParams);

        durationText = (TextView) rootView.findViewById(R.id.tvChooseDuration);
        durationText.getPaint().setFakeBoldText(true);

        initSeekBar();

        videoView = (GlVideoView) rootView.findViewById(R.id.cut_video_view_video_view);
        videoView.setLoop(true);
        // Runs on the main thread after each GL surface creation and reads videoPath at that
        // moment, so setVideoUrl should already have stored it. setVideoPath creates the player on
        // first use, and setOnPreparedListener is ignored while no player exists, hence this
        // order.
        videoView.setCreatedListener(new GlVideoView.CreatedListener() {
            @Override
            public void onCreated() {
                videoView.setVideoPath(videoPath);
                initPreparedListener();
            }
        });
    }

    /**
     * Takes whole seconds; values below 2 are shown as 2, so 1 becomes "2s". The theme colour
     * replaces the fixed colour whenever CommonUtils reports a non-zero one.
     */
    private void setCurDuration(int duration){
        if (CommonUtils.getThemeColor() != 0){
            durationText.setTextColor(CommonUtils.getThemeColor());
        }
        else {
            durationText.setTextColor(0xFF96A8D0);
        }
        if (duration < 2){
            duration = 2;
        }
        durationText.setText(duration + "s");
    }

    private void initPreparedListener(){
        // Marks the player prepared inside GlVideoView, since setVideoPath never does this itself,
        // and starts looping over the current startTime..endTime.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.setLoop(true);
                videoView.setPrepared(true);
                videoView.setRange(startTime, endTime);
                videoView.start();
                prepared = true;
            }
        });
    }

    /**
     * Builds a full-screen, non-focusable popup with a centred ArcProgressBar that the clip
     * thread's onProgress updates. The layoutParams field is reused for each child, overwriting
     * the one initView set.
     */
    private void showLoadingPopup(){

        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setBackgroundColor(0x4D000000);

        loadingLayout = new RelativeLayout(getContext());
        loadingLayout.setBackgroundResource(R.drawable.loading_white_bgk);
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        rl.addView(loadingLayout, layoutParams);

        progressBar = new ArcProgressBar(getContext());
        progressBar.setArcBackgroudColor(0x18000000);
        progressBar.setStrokeWidth(CommonUtils.dpToPx(3));
        progressBar.setArcColor(0xFF809FD8);
        if (CommonUtils.getThemeColor() != 0){
            progressBar.setArcColor(CommonUtils.getThemeColor());
        }
        progressBar.setRadius(CommonUtils.dpToPx(40));
        layoutParams = new LayoutParams(CommonUtils.scaleByScreenWidth(126), CommonUtils.scaleByScreenWidth(126));
        layoutParams.addRule(CENTER_IN_PARENT);
        loadingLayout.addView(progressBar, layoutParams);

        loadingPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingPopup.setContentView(rl);
        loadingPopup.setFocusable(false);
        loadingPopup.setOutsideTouchable(false);
        loadingPopup.setBackgroundDrawable(new BitmapDrawable());
        loadingPopup.setAnimationStyle(R.style.popwin_alpha_anim_style);
        // Anchored to this view, so the view must be attached to a window when startClip calls
        // this.
        loadingPopup.showAtLocation(CutVideoViewV2.this, Gravity.CENTER, 0, 0);
    }

    public void pauseVideo(){
        videoView.pause();
    }

    /**
     * Refuses selections shorter than 2000 ms with a tip; otherwise it shows the popup, notifies
     * clipListener and starts a worker thread. The thread reads startTime and endTime when it
     * runs, not the locals checked here.
     */
    public void startClip(){

        int endT = endTime;
        int startT = startTime;

        if ((endT - startT) < 2000){
            DialogUtils.showTips(getContext(), getContext().getString(R.string.video_cut_view_min_time_tips));
            return;
        }

        clipping = true;
        VideoCutPage.sResumed = true;
        showLoadingPopup();
        if (clipListener != null){
            clipListener.onClipping(true);
        }


        new Thread(new Runnable() {
                        @Override
                        public void run() {

                            System.currentTimeMillis();

                            // Callbacks may arrive off the UI thread, so each one posts its view
                            // work to handler.
                            VideoProcessor.clipVideo(videoPath, startTime, endTime, new VideoProcessor.ProcessCallback() {
                                @Override
                                public void onProgress(final int progress, final int max) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // progress and max are passed as they are to
                                            // setProgressRatio.
                                            progressBar.setProgressRatio(progress, max);
                                        }
                                    });
                                }

                                @Override
                                public void onSuccess(final String path, boolean success) {

                                    // After 500 ms the first frame of the output is saved on the
                                    // handler's thread. The popup is then dismissed, and the saved
                                    // frame's path is handed to completeListener together with the
                                    // video path.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            final String maskPath = CommonUtils.saveVideoFirstFrame(path);
                                            if (loadingPopup != null)
                                                loadingPopup.dismiss();
                                            if (completeListener!= null){
                                                completeListener.onComplete(path, maskPath);
                                            }

                                        }
                                    }, 500);


                                }

                                @Override
                                public void onError() {
                                    // On failure the loading popup is dismissed, and the listener
                                    // and a toast are notified.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            clipping = false;
                                            if (loadingPopup != null)
                                                loadingPopup.dismiss();
                                            if (clipListener != null){
                                                clipListener.onClipping(false);
                                            }
                                            DialogUtils.showTipsForDuration(CutVideoViewV2.this.getContext(), "裁剪失败", Toast.LENGTH_SHORT);
                                        }
                                    });
                                }
                            });
                        }
                    }).start();
    }

    public void setOnCompAndClipListener(ClipListener clipListener){
        this.clipListener = clipListener;
    }

    public void setOnCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setVideoUrl(String path){
        videoPath = path;
        loadVideoInfo(path);
        layoutVideoView();
    }

    /**
     * Restarts playback 100 ms later, and only if the player has already reported prepared;
     * release removes this runnable if it is still waiting.
     */
    public void resumePlayback(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (prepared){
                    videoView.start();
                }
            }
        }, 100);
    }

    /**
     * Stops and frees the player and its Surface, closes the popup if it is showing, and drops
     * every queued handler runnable, so a pending success callback then never reaches
     * completeListener.
     */
    public void release(){
        active = false;

        videoView.release();

        if (loadingPopup != null){
            if (loadingPopup.isShowing()){
                loadingPopup.dismiss();
                loadingPopup = null;
            }
        }
        handler.removeCallbacksAndMessages(null);
    }

}
