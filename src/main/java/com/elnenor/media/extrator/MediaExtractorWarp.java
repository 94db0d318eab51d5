package com.elnenor.media.extrator;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The demuxer the hardware decoder reads from: Android's MediaExtractor. The FFmpeg demuxer that
 * files Android can't open would need (their formats built by ExtraDataParser) is native and not
 * part of this build, so every instance uses the system extractor.
 */
public class MediaExtractorWarp {
    private final MediaExtractor mExtractor = new MediaExtractor();

    public MediaExtractorWarp(boolean systemExtractor) {
    }

    public void setDataSource(String path, boolean ffmpegFallback) throws IOException {
        mExtractor.setDataSource(path);
    }

    public int getTrackCount() {
        return mExtractor.getTrackCount();
    }

    public MediaFormat getTrackFormat(int index) {
        return mExtractor.getTrackFormat(index);
    }

    public void selectTrack(int index) {
        mExtractor.selectTrack(index);
    }

    public int readSampleData(ByteBuffer buffer, int offset) {
        return mExtractor.readSampleData(buffer, offset);
    }

    public long getSampleTime() {
        return mExtractor.getSampleTime();
    }

    public boolean advance() {
        return mExtractor.advance();
    }

    public void seekTo(long timeUs, int mode) {
        mExtractor.seekTo(timeUs, mode);
    }

    public void release() {
        mExtractor.release();
    }
}
