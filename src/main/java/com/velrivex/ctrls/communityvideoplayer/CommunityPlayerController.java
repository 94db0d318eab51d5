package com.velrivex.ctrls.communityvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import player.PlayStateListener;

/**
 * The community player's controls: the cover until the first frame, a tap pauses or resumes, a
 * play mark while paused, the progress along the bottom, and a full-screen switch unless the page
 * is full screen already (setFixedFullScreen). It tells its PlayStateListener when a pass of the
 * video starts and when it completes.
 */
public class CommunityPlayerController extends BaseVideoPlayerController {
    private final ImageView cover;
    private final TextView playMark;
    private final TextView fullScreenButton;
    private final ProgressBar progress;
    private PlayStateListener playStateListener;
    private boolean fixedFullScreen;

    public CommunityPlayerController(Context context) {
        super(context);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playMark = new TextView(context);
        playMark.setText("\u25B6");
        playMark.setTextColor(Color.WHITE);
        playMark.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48);
        playMark.setVisibility(GONE);
        addView(playMark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(1000);
        addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        fullScreenButton = new TextView(context);
        fullScreenButton.setText("全屏");
        fullScreenButton.setTextColor(Color.WHITE);
        fullScreenButton.setPadding(24, 24, 24, 24);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) return;
                if (player.isFullScreenMode()) {
                    player.exitFullScreen();
                } else {
                    player.enterFullScreen(true);
                }
            }
        });
        addView(fullScreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) return;
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.restart();
                }
            }
        });
    }

    public void setPlayStateListener(PlayStateListener listener) {
        playStateListener = listener;
    }

    public void setFixedFullScreen(boolean fixed) {
        fixedFullScreen = fixed;
        fullScreenButton.setVisibility(fixed ? GONE : VISIBLE);
    }

    @Override
    public void setCoverUrl(String coverUrl) {
        if (!TextUtils.isEmpty(coverUrl)) {
            Glide.with(getContext()).load(coverUrl).into(cover);
        }
    }

    @Override
    public void reset() {
        cover.setVisibility(VISIBLE);
        playMark.setVisibility(GONE);
        progress.setProgress(0);
    }

    @Override
    public void setMuteState(boolean mute) {
        if (player != null) player.setMuteMode(mute);
    }

    @Override
    public void onPlayStateChanged(int state) {
        playMark.setVisibility(state == 4 || state == 6 || state == 7 || state == -1 ? VISIBLE : GONE);
        if (state == 8) {
            cover.setVisibility(GONE);
            if (playStateListener != null) playStateListener.onStart();
        } else if (state == 7 && playStateListener != null) {
            playStateListener.onCompleted();
        }
    }

    @Override
    public void onPositionChanged(long position) {
        long duration = player != null ? player.getDuration() : 0;
        progress.setProgress(duration > 0 ? (int) (position * 1000 / duration) : 0);
    }

    @Override
    public void onScreenModeChanged(ScreenMode mode) {
        fullScreenButton.setText(mode == ScreenMode.Full ? "退出全屏" : "全屏");
        fullScreenButton.setVisibility(fixedFullScreen ? GONE : VISIBLE);
    }
}
