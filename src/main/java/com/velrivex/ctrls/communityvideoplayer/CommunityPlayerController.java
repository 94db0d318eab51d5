package com.velrivex.ctrls.communityvideoplayer;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import cn.garmevio.communitylib.R;

import player.PlayStateListener;

/**
 * The community player's controller: the cover until the first frame, a play mark while the
 * video isn't playing, a progress line, and a tap anywhere that starts, pauses or resumes. It tells
 * its PlayStateListener when playback starts and when the video reaches its end. With a fixed
 * full screen it takes the player to full screen as soon as the video is prepared.
 */
public class CommunityPlayerController extends BaseVideoPlayerController implements View.OnClickListener {
    private final ImageView coverView;
    private final ImageView playIcon;
    private final ProgressBar progressBar;
    private PlayStateListener playStateListener;
    private boolean fixedFullScreen;
    private boolean startReported;
    private int state;

    public CommunityPlayerController(@NonNull Context context) {
        super(context);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(coverView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        playIcon = new ImageView(context);
        playIcon.setImageResource(R.drawable.opus_video_icon);
        addView(playIcon, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(1000);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        setOnClickListener(this);
    }

    public void setPlayStateListener(PlayStateListener listener) {
        this.playStateListener = listener;
    }

    public void setFixedFullScreen(boolean fixedFullScreen) {
        this.fixedFullScreen = fixedFullScreen;
    }

    @Override
    public void reset() {
        state = 0;
        startReported = false;
        coverView.setVisibility(VISIBLE);
        playIcon.setVisibility(VISIBLE);
        progressBar.setProgress(0);
    }

    @Override
    public void setCoverUrl(String coverUrl) {
        if (!TextUtils.isEmpty(coverUrl)) {
            Glide.with(getContext()).load(coverUrl).into(coverView);
        }
    }

    @Override
    public void setMuteState(boolean mute) {
        if (videoPlayer != null) {
            videoPlayer.setMuteMode(mute);
        }
    }

    @Override
    public void onPlayStateChanged(int state) {
        this.state = state;
        switch (state) {
            case 1:
                playIcon.setVisibility(GONE);
                break;
            case 2:
                if (fixedFullScreen && videoPlayer != null && !videoPlayer.isFullScreenMode()) {
                    videoPlayer.setAutoPlay2(true);
                }
                break;
            case 3:
            case 5:
                coverView.setVisibility(GONE);
                playIcon.setVisibility(GONE);
                if (!startReported) {
                    startReported = true;
                    if (playStateListener != null) playStateListener.onStart();
                }
                break;
            case 8:
                coverView.setVisibility(GONE);
                break;
            case 7:
                playIcon.setVisibility(VISIBLE);
                if (playStateListener != null) playStateListener.onCompleted();
                break;
            default:
                // 4 and 6 (paused), -1 (error)
                playIcon.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void onPositionChanged(int position) {
        long duration = videoPlayer != null ? videoPlayer.getDuration() : 0;
        if (duration > 0) {
            progressBar.setProgress((int) (position * 1000L / duration));
        }
    }

    @Override
    public void onScreenModeChanged(ScreenMode mode) {
        // The same layer shows in both modes.
    }

    @Override
    public void onClick(View v) {
        if (videoPlayer == null) return;
        if (state == 0) {
            videoPlayer.start();
        } else if (state == 3 || state == 5) {
            videoPlayer.pause();
        } else {
            videoPlayer.release();
        }
    }
}
