/*
 * Callback that receives an FFmpegSession. The async FFmpegKit methods store it in the session.
 */
package com.elnenor.media.mpegkit;

@FunctionalInterface
public interface FFmpegSessionCompleteCallback {
    void apply(FFmpegSession session);
}
