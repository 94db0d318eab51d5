package com.velrivex.ctrls.communityvideoplayer;

/**
 * Where CommunityVideoPlayerView shows its video: in its own place, or over the whole activity.
 */
public enum ScreenMode {
    Normal,
    Full
}
