/*
 * Runs on the WebView's thread after a share image download. It either hands the cached file to
 * the bridge for sharing or reports failure through the share listener with null channel and error
 * info.
 */
package cn.garmevio.webview;

class ShareImageResult implements Runnable {
    final ShareImageTask task;
    final boolean success;

    ShareImageResult(ShareImageTask shareImageTask, boolean success) {
        task = shareImageTask;
        this.success = success;
    }

    @Override
    public void run() {
        if (success) {
            // 分享
            task.bridge.shareToChannel(task.view, task.map, task.shareType, task.listener, task.filePath);
        } else {
            task.listener.onFail(null, null);
        }
    }
}
