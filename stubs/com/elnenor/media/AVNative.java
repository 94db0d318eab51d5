/*
 * Stand-in for the maker's native media library (libavnative: FFmpeg-based decoders, frame
 * conversion and the ffmpeg command runner), which can't be had. Every call answers "nothing
 * there": no decoder opens (-1), no frame comes out (0 or null).
 */
package com.elnenor.media;

import java.nio.ByteBuffer;

public final class AVNative {
    private AVNative() {
    }

    public static int AVDecoderCreate(String file, int pixelFormat, boolean hardware) {
        return -1;
    }

    public static int AVDecoderSeek(int id, int time, boolean key) {
        return -1;
    }

    public static void AVDecoderSetCrop(int id, int left, int top, int right, int bottom) {
    }

    public static void AVDecoderSetSize(int id, int width, int height) {
    }

    public static void AVDecoderSetSize2(int id, int minSize) {
    }

    public static long AVDecoderNextVideoAVFrame(int id, boolean copy, AVFrameInfo info) {
        return 0;
    }

    public static void AVDecoderSetSpeed(int id, float rate) {
    }

    public static void AVDecoderRelease(int id) {
    }

    public static void AVVideoFrameRelease(long ptr) {
    }

    public static int AVVideoFrameToByteBuffer(long ptr, ByteBuffer buffer, AVFrameInfo info) {
        return 0;
    }

    public static Object AVVideoFrameToFrameData(long ptr, int format, Object buffer, int[] bufferSize, AVFrameInfo info) {
        return null;
    }

    public static int AVVideoFrameToNV12Texture(long ptr, int frameSize, int frameColor, boolean mirror, AVFrameInfo info) {
        return 0;
    }

    public static int AVVideoFrameToYUV420Texture(long ptr, int frameSize, int frameColor, int buffer420Size, boolean mirror, AVFrameInfo info) {
        return 0;
    }

    public static void nativeFFmpegCancel(long sessionId) {
    }
}
