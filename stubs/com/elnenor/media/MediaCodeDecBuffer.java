/*
 * Stand-in for the maker's MediaCodeDecBuffer, which turns MediaCodec output buffers into native
 * AVVideoFrames through the native media library (see AVNative). Without that library no
 * conversion happens: no output format is picked and no frame is made.
 */
package com.elnenor.media;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

class MediaCodeDecBuffer {
    private int mOutputFormat = -1;

    void setMinSize(int minSize) {
    }

    void setSize(int width, int height) {
    }

    /** Returns how many output formats changed; none without the native library. */
    int mediaFormatChange(MediaFormat format, int sourceWidth, int sourceHeight, String codecName, int pixelFormat) {
        return 0;
    }

    int getOutputFormat() {
        return mOutputFormat;
    }

    AVVideoFrame toAVVideoFrame(ByteBuffer buffer, int offset, long ptsUs, boolean copy, AVFrameInfo info) {
        return null;
    }

    void release() {
    }
}
