package com.velrivex.ctrls.communityvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import player.PlayStateListener;

/**
 * The community player's controls: the cover until the first frame, a tap to pause or go on, a
 * sound switch, the played time, and the full-screen switch unless the screen is full already.
 * Tells its listener when the video starts and when it has played to the end.
 */
public class CommunityPlayerController extends BaseVideoPlayerController {
    private final ImageView cover;
    private final TextView state;
    private final TextView sound;
    private final TextView fullScreen;
    private final TextView time;
    private PlayStateListener playStateListener;
    private boolean fixedFullScreen;
    private boolean started;

    public CommunityPlayerController(Context context) {
        super(context);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        state = label(context, Gravity.CENTER);
        sound = label(context, Gravity.BOTTOM | Gravity.START);
        fullScreen = label(context, Gravity.BOTTOM | Gravity.END);
        fullScreen.setText("⛶");
        time = label(context, Gravity.TOP | Gravity.END);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) return;
                if (player.isPlaying()) player.pause();
                else player.release();
            }
        });
        sound.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.setMuteMode(!player.isMute());
                    setMuteState(player.isMute());
                }
            }
        });
        fullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) return;
                if (player.isFullScreenMode()) player.isBuffering();
                else player.setAutoPlay2(true);
            }
        });
    }

    private TextView label(Context context, int gravity) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setPadding(24, 24, 24, 24);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public void setPlayStateListener(PlayStateListener listener) {
        playStateListener = listener;
    }

    public void setFixedFullScreen(boolean fixed) {
        fixedFullScreen = fixed;
        fullScreen.setVisibility(fixed ? GONE : VISIBLE);
    }

    @Override
    public void reset() {
        started = false;
        cover.setVisibility(VISIBLE);
        state.setText("▶");
    }

    @Override
    public void setCoverUrl(String coverUrl) {
        if (!TextUtils.isEmpty(coverUrl)) {
            Glide.with(getContext()).load(coverUrl).into(cover);
        }
    }

    @Override
    public void setMuteState(boolean mute) {
        sound.setText(mute ? "🔇" : "🔊");
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case 3:
                cover.setVisibility(GONE);
                state.setText("");
                if (!started) {
                    started = true;
                    if (playStateListener != null) playStateListener.onStart();
                }
                break;
            case 4:
            case 6:
                state.setText("▶");
                break;
            case 7:
                state.setText("↻");
                started = false;
                if (playStateListener != null) playStateListener.onCompleted();
                break;
            case -1:
                state.setText("!");
                break;
            default:
                break;
        }
    }

    @Override
    public void onPositionChanged(int position) {
        long seconds = position / 1000;
        time.setText(seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60);
    }

    @Override
    public void onScreenModeChanged(ScreenMode mode) {
        fullScreen.setVisibility(fixedFullScreen ? GONE : VISIBLE);
    }
}
