package com.velrivex.ctrls.communityvideoplayer;

import android.content.Context;
import android.widget.FrameLayout;

import video.player.VideoPlayerController;

/**
 * The controls over a community video player: the player tells them its state (codes as in
 * VideoPlayerController), position, screen mode and mute state; they act on it.
 */
public abstract class BaseVideoPlayerController extends FrameLayout {
    protected VideoPlayerController player;

    public BaseVideoPlayerController(Context context) {
        super(context);
    }

    public void setCommunityVideoPlayer(VideoPlayerController player) {
        this.player = player;
    }

    public abstract void setCoverUrl(String coverUrl);

    /** Back to the look before playing. */
    public abstract void reset();

    public abstract void setMuteState(boolean mute);

    public abstract void onPlayStateChanged(int state);

    public abstract void onPositionChanged(long position);

    public abstract void onScreenModeChanged(ScreenMode mode);
}
