package com.velrivex.ctrls.communityvideoplayer;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The controls laid over the community player: told of its play state (the player's numbers:
 * -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 buffering, 6 buffering paused,
 * 7 completed, 8 first frame), position, screen mode and sound.
 */
public abstract class BaseVideoPlayerController extends FrameLayout {
    protected CommunityVideoPlayerView player;

    public BaseVideoPlayerController(Context context) {
        super(context);
    }

    public void setCommunityVideoPlayer(CommunityVideoPlayerView player) {
        this.player = player;
    }

    public abstract void reset();

    public abstract void setCoverUrl(String coverUrl);

    public abstract void setMuteState(boolean mute);

    public abstract void onPlayStateChanged(int state);

    public abstract void onPositionChanged(int position);

    public abstract void onScreenModeChanged(ScreenMode mode);
}
