package com.velrivex.ctrls.communityvideoplayer;

/** Whether a community video player plays in its place or over the whole screen. */
public enum ScreenMode {
    Normal, Full
}
