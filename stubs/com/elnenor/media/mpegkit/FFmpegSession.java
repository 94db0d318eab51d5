/*
 * Stand-in for the session of the maker's FFmpegKit build (its native ffmpeg can't be had): holds
 * one command's arguments and callbacks and, once run, its return code.
 */
package com.elnenor.media.mpegkit;

import java.util.concurrent.atomic.AtomicLong;

public class FFmpegSession {
    private static final AtomicLong sNextId = new AtomicLong(1);

    private final long mSessionId = sNextId.getAndIncrement();
    private final String[] mArguments;
    private final FFmpegSessionCompleteCallback mCompleteCallback;
    private final LogCallback mLogCallback;
    private final StatisticsCallback mStatisticsCallback;
    private int mReturnCode = Integer.MIN_VALUE;

    private FFmpegSession(String[] arguments, FFmpegSessionCompleteCallback completeCallback,
                          LogCallback logCallback, StatisticsCallback statisticsCallback) {
        mArguments = arguments;
        mCompleteCallback = completeCallback;
        mLogCallback = logCallback;
        mStatisticsCallback = statisticsCallback;
    }

    public static FFmpegSession create(String[] arguments) {
        return create(arguments, null, null, null);
    }

    public static FFmpegSession create(String[] arguments, FFmpegSessionCompleteCallback completeCallback) {
        return create(arguments, completeCallback, null, null);
    }

    public static FFmpegSession create(String[] arguments, FFmpegSessionCompleteCallback completeCallback,
                                       LogCallback logCallback, StatisticsCallback statisticsCallback) {
        return new FFmpegSession(arguments, completeCallback, logCallback, statisticsCallback);
    }

    public long getSessionId() {
        return mSessionId;
    }

    public String[] getArguments() {
        return mArguments;
    }

    public FFmpegSessionCompleteCallback getCompleteCallback() {
        return mCompleteCallback;
    }

    public LogCallback getLogCallback() {
        return mLogCallback;
    }

    /** Integer.MIN_VALUE until the session has run. */
    public int getReturnCode() {
        return mReturnCode;
    }

    void setReturnCode(int returnCode) {
        mReturnCode = returnCode;
    }
}
