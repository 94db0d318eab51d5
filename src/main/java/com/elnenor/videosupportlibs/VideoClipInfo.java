package com.elnenor.videosupportlibs;

import media.clip.ClipInfo;

/**
 * A whole video as one clip of the clip view (VideoClipView): its path and length in ms; the clip
 * runs from its start to its end.
 */
public class VideoClipInfo implements ClipInfo {
    private String path;
    private int duration;
    private int thumbFrameCount;

    public void initPath(String path) {
        this.path = path;
    }

    public void initDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public int getRotation() {
        return 0;
    }

    @Override
    public int getClipStartTime() {
        return 0;
    }

    @Override
    public int getClipEndTime() {
        return duration;
    }

    @Override
    public int getClipDuration() {
        return duration;
    }

    @Override
    public int getMaxClipDuration() {
        return duration;
    }

    @Override
    public void setThumbFrameCount(int thumbFrameCount) {
        this.thumbFrameCount = thumbFrameCount;
    }

    @Override
    public int getThumbFrameCount() {
        return thumbFrameCount;
    }
}
