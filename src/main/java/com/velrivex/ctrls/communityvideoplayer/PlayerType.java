package com.velrivex.ctrls.communityvideoplayer;

/** The community player's core: the default (network) player or Android's MediaPlayer. */
public enum PlayerType {
    Aliyun, Native
}
