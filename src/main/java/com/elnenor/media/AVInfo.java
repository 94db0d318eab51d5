package com.elnenor.media;

/**
 * What a probe of a media file found (AVUtils.avInfo). Times are in milliseconds, rotation in
 * degrees, bit rates in bits a second; videoCodecId is an FFmpeg AVCodecID (27 for H.264).
 */
public class AVInfo {
    public boolean success;
    public int width;
    public int height;
    public long duration;
    public long videoDuration;
    public int videoRotation;
    public int videoBitRate;
    public int videoCodecId;
    public int frameCount;
    public long audioDuration;
    public int audioSampleRate;
}
