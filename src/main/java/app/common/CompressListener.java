/*
 * Forwards a VideoEncoder's events to the ProcessCallback of the CompressTask that created this
 * listener. Success and error are dropped once the task's CancelableTask is cancelled, while
 * progress is always passed on as a value out of 100.
 */
package app.common;

import encoder.VideoEncoder;

class CompressListener implements VideoEncoder.Listener {
    final CompressTask compressTask;
    final String outPath;

    CompressListener(CompressTask compressTask, String outPath) {
        this.compressTask = compressTask;
        this.outPath = outPath;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int i) {
        if (compressTask.callback != null) {
            compressTask.callback.onProgress(i, 100);
        }
    }

    @Override
    public void onSuccess(String newPath) {
        if (this.compressTask.task.cancelled) {
            return;
        }
        // 转码完成之后需要先转移moov
        if (this.compressTask.callback != null) {
            this.compressTask.callback.onProgress(100, 100);
            // The callback receives the output path given at construction, not newPath, after
            // remuxIfNeeded may have copied it to a new cache file.
            this.compressTask.callback.onSuccess(VideoProcessor.remuxIfNeeded(outPath), true);
        }
    }

    @Override
    public void onError() {
        if (this.compressTask.task.cancelled) {
            return;
        }
        if (compressTask.callback != null) {
            compressTask.callback.onError();
        }
    }
}
