/*
 * Stand-in for one log line of the maker's FFmpegKit build.
 */
package com.elnenor.media.mpegkit;

public class Log {
    private final long mSessionId;
    private final String mMessage;

    public Log(long sessionId, String message) {
        mSessionId = sessionId;
        mMessage = message;
    }

    public long getSessionId() {
        return mSessionId;
    }

    public String getMessage() {
        return mMessage;
    }
}
