package ixrora;

import cn.garmevio.video.encoder2.SegmentFiles;

/**
 * What a segment recorder (VideoSegmentRecorder) reports: its encoder made and started, progress,
 * pause, resume, stop, the long merge of the segments, and the finished files.
 */
public interface RecordListener {
    void onEncoderCreated(MuxerWrapper encoder);

    default void onEncoderStarted(MuxerWrapper encoder) {
    }

    /**
     * state 0 while recording, 4 when the length limit is reached; progress 0..100 of the limit.
     */
    void onProgress(int state, float progress, long elapsedMs, int segmentCount, long segmentMs);

    void onSegmentPaused();

    void onResume();

    /**
     * reason 0: stopped by request; 1: stopped because recording failed.
     */
    void onStopped(int reason);

    void onMerging(boolean merging);

    void onFinished(long durationMs, String outputPath, SegmentFiles files);
}
