package com.velrivex.ctrls.communityvideoplayer;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * The layer CommunityVideoPlayerView lays over its video: it is told the player's state, position,
 * screen mode and mute state, and drives the player it is handed.
 */
public abstract class BaseVideoPlayerController extends FrameLayout {
    protected CommunityVideoPlayerView videoPlayer;

    public BaseVideoPlayerController(@NonNull Context context) {
        super(context);
    }

    public void setCommunityVideoPlayer(CommunityVideoPlayerView videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    /** Back to the look of a video not yet started. */
    public abstract void reset();

    public abstract void setCoverUrl(String coverUrl);

    /** Applies the mute state to the player. */
    public abstract void setMuteState(boolean mute);

    /** See video.player.VideoPlayerController for the states. */
    public abstract void onPlayStateChanged(int state);

    public abstract void onPositionChanged(int position);

    public abstract void onScreenModeChanged(ScreenMode mode);
}
