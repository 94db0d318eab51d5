package com.velrivex.ctrls.communityvideoplayer;

/** The playing core of a community video player: the default core, or the platform's MediaPlayer. */
public enum PlayerType {
    Aliyun, Native
}
