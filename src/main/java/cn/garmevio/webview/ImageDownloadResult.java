/*
 * Carries the outcome of a background image download back to the WebView's thread. It reports the
 * outcome to the page as savePicCallback '1' for success or '2' for failure.
 */
package cn.garmevio.webview;

class ImageDownloadResult implements Runnable {
    final ImageDownloadTask task;
    final boolean success;

    ImageDownloadResult(ImageDownloadTask imageDownloadTask, boolean success) {
        task = imageDownloadTask;
        this.success = success;
    }

    @Override
    public void run() {
        if (success) {
            task.bridge.sendSavePicCallback(task.view, "1");
        } else {
            task.bridge.sendSavePicCallback(task.view, "2");
        }
    }
}
