/*
 * Callback that receives a Log. It is passed into FFmpegSession.create by FFmpegKit.
 */
package com.elnenor.media.mpegkit;

@FunctionalInterface
public interface LogCallback {
    void apply(Log log);
}
