package com.velrivex.ctrls.communityvideoplayer;

/** Whether the community player shows in its place or over the whole screen. */
public enum ScreenMode {
    Normal, Full
}
