package com.velrivex.ctrls.communityvideoplayer;

/**
 * The playback core of CommunityVideoPlayerView: Aliyun (PlayerManager's default player, for
 * network videos) or Native (the system MediaPlayer, for local files).
 */
public enum PlayerType {
    Aliyun,
    Native
}
