/*
 * Lets the user pick a clip range from a video. setVideoUrl reads the video's duration, size and
 * rotation, caps the duration at 180 seconds, gives the seek bar a single clip and sizes the
 * GlVideoView to fit the screen. Playback waits for the GL surface: its created callback sets the
 * video path, then binds a prepared listener that applies the current range and starts looping.
 * Dragging a handle pauses the player, turns the handle fractions into millisecond positions kept
 * in startPos and endPos, and seeks to the moved edge. The seek bar's progress callback then
 * reapplies that range and resumes playback.
 */
package com.velrivex.ctrls.cutvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.elnenor.media.AVInfo;
import com.elnenor.videosupportlibs.VideoClipInfo;
import com.elnenor.videosupportlibs.videoclip.widget.VideoClipView;
import com.elnenor.videosupportlibs.videoclip.widget.VideoSelectView;

import app.common.VideoProcessor;
import app.util2.CommonUtils;
import video.config.VideoClipConfig;

import java.util.ArrayList;
import java.util.List;

public class CutVideoViewV2 extends RelativeLayout {
    private LinearLayout rootLayout;
    private RelativeLayout seekBarLayout;
    private Handler handler = new Handler();
    private LayoutInflater inflater;
    private String videoUrl = "";
    private GlVideoView videoView;
    private boolean isTracking = false;
    private TextView durationText;
    private int startPos;
    private int endPos;
    private int videoDuration;
    private RelativeLayout.LayoutParams videoLayoutParams;
    private int videoWidth;
    private int videoHeight;
    private int videoRotation;
    private VideoClipView seekBar;
    private boolean prepared = false;
    private boolean autoPlay = true;

    public CutVideoViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Height left for the video: the screen's long side minus the title bar, navigation bar and
     * status bar heights, and a further 160 dp plus 60 dp.
     */
    private int getVideoLayoutHeight() {
        return CommonUtils.screenLongSide - (int) getResources().getDimension(R.dimen.custom_titlebar_height) - CommonUtils.getNavigationBarHeight(getContext()) - CommonUtils.getStatusBarHeight(getContext()) - CommonUtils.dpToPx(160) - CommonUtils.dpToPx(60);
    }

    /**
     * Set once layoutVideo has sized the view; later calls return early, so the width and height
     * swap for rotated video happens at most once.
     */
    private boolean sizeApplied = false;

    /**
     * A null result returns before anything changes; any exception is printed and swallowed,
     * possibly after some fields were already set.
     */
    private void loadVideoInfo(String url) {
        try {
            AVInfo info = VideoProcessor.getAVInfo(url, false);
            if (info == null) return;
            videoDuration = (int) info.duration;
            videoHeight = info.height;
            videoWidth = info.width;
            videoRotation = info.videoRotation;

            // Longer videos are clipped to their first 180000 ms, so a 240 s video offers
            // 0..180000 and the label reads 180s.
            if (videoDuration > 180*1000)
             videoDuration = 180*1000;
            startPos = 0;
            endPos = videoDuration;

            List<VideoClipInfo> clipList = new ArrayList<>();
            VideoClipInfo clipInfo = new VideoClipInfo();
            clipInfo.initDuration(videoDuration);
            clipInfo.initPath(url);
            clipList.add(clipInfo);

            seekBar.setVideoList(clipList);
            setCurDuration(videoDuration/1000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * start and end are fractions of the whole bar: with videoDuration 60000, start 0.25 and end
     * 0.75 give startPos 15000, endPos 45000 and a 30s label. Only the dragged edge is sought, and
     * GlVideoView.seekTo ignores targets within 1000 ms of its current start.
     */
    private void updateClipRange(float start, float end, boolean isStart) {
        videoView.pause();
        startPos = (int) (videoDuration * start);
        endPos = (int) (videoDuration * end);
        if (isStart) {
            videoView.seekTo((int) (videoDuration * start));
        } else {
            videoView.seekTo((int) (videoDuration * end));
        }
        setCurDuration((int) ((videoDuration * end - videoDuration * start) / 1000));
    }

    private void initSeekBar() {
        seekBarLayout = rootLayout.findViewById(R.id.cut_video_seek_bar_layout);
        seekBar = new VideoClipView(getContext(), new VideoClipConfig(getContext()));
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        seekBarLayout.addView(seekBar, layoutParams);

        // The handle callbacks only pause and seek; playback resumes in onProgressChanged, which
        // pushes the range stored by the last handle callback.
        seekBar.setProgressChangeListener(new VideoSelectView.SelectListener() {
            @Override
            public String onRightProgressChanged(float start, float end, boolean isLeft) {
                updateClipRange(start, end, false);
                return null;
            }

            @Override
            public void onProgressChanged(float start, float end, boolean isLeft) {
                videoView.setRange(startPos, endPos);
                videoView.start();
            }

            @Override
            public String onLeftProgressChanged(float start, float end, boolean isMax, boolean isMin) {
                updateClipRange(start, end, true);
                return null;
            }

            @Override
            public void onLimitChanged(boolean isMax, boolean isMin) {

            }

            @Override
            public void onLimitFinished(boolean isMax, boolean isMin) {

            }
        });
    }

    /**
     * Keeps the aspect ratio: a 1920x1080 video rotated 90 degrees becomes 1080x1920, and with
     * 1200 px available height and 1080 px width the width at full height is 1200*1080/1920 = 675,
     * which fits, so the view becomes 675x1200.
     */
    private void layoutVideo() {
        if(sizeApplied){
            return;
        }
        if (videoRotation == 90 || videoRotation == 270) {
            int temp = videoWidth;
            videoWidth = videoHeight;
            videoHeight = temp;
        }

        RelativeLayout.LayoutParams params = (LayoutParams) videoView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        int availableHeight = getVideoLayoutHeight();
        int availableWidth = CommonUtils.screenShortSide;
        if (availableHeight * videoWidth * 1.0f / videoHeight <= availableWidth) {
            params.height = availableHeight;
            params.width = (int) (availableHeight * videoWidth * 1.0f / videoHeight);
        } else {
            params.height = (int) (videoHeight * availableWidth * 1.0f / videoWidth);
            params.width = availableWidth;
        }
        videoView.setLayoutParams(params);
        sizeApplied = true;
    }

    private void initViews() {
        inflater = LayoutInflater.from(getContext());
        rootLayout = (LinearLayout) inflater.inflate(R.layout.cut_video_view_layout_v2, null);
        videoLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(rootLayout, videoLayoutParams);
        durationText = rootLayout.findViewById(R.id.tvChooseDuration);
        durationText.getPaint().setFakeBoldText(true);

        initSeekBar();

        videoView = rootLayout.findViewById(R.id.cut_video_view_video_view);
        videoView.setLoop(true);

        videoView.setCreatedListener(new GlVideoView.CreatedListener() {
            @Override
            public void onCreated() {
                videoView.setVideoPath(videoUrl);
                // Must follow setVideoPath, because GlVideoView drops a prepared listener while it
                // has no MediaPlayer, and setVideoPath is what creates one.
                bindPlaybackListener();
            }
        });
    }

    private void bindPlaybackListener() {
        // GlVideoView never marks itself prepared, so setPrepared(true) here is what lets its
        // later seekTo and setRange calls reach the player.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.setLoop(true);
                videoView.setPrepared(true);
                videoView.setRange(startPos, endPos);
                videoView.start();
                prepared = true;
            }
        });
    }

    private void setCurDuration(int s) {
        if (CommonUtils.getThemeColor() != 0)
            durationText.setTextColor(CommonUtils.getThemeColor());
        else durationText.setTextColor(0xff96a8d0);
        durationText.setText(s + "s");
    }

    public void setOnCompleteListener(CompleteListener listener) {

    }

    public void setOnCompAndClipListener(CompAndClipListener listener){

    }


    public interface CompleteListener {
    }

    public interface CompAndClipListener{

    }

    /**
     * Info must be loaded before layoutVideo, which divides by the width and height read there.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        loadVideoInfo(videoUrl);
        layoutVideo();
    }
}
