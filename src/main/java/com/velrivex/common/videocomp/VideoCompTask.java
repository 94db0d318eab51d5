/*
 * Holds one queued compression job: its id, source path, which processing method to use, and the
 * cancel handle that is set once processing starts.
 */
package com.velrivex.common.videocomp;

import app.common.VideoProcessor;

public class VideoCompTask {
    public long taskId;
    public String sourcePath;
    public boolean hardCompress;
    VideoProcessor.CancelableTask compressCallback;
    public VideoCompTask(long taskId, String sourcePath, boolean hardCompress){
        this.taskId = taskId;
        this.sourcePath = sourcePath;
        this.hardCompress = hardCompress;
    }
}
