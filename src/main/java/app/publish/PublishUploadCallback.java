/*
 * Receives upload events for one UploadTask and turns them into progress on the shared
 * PublishTask. On success it fills the three accumulators that UploadTask created, adding one url
 * and one image size per file, then hands off to PublishManager to create the post. Every event is
 * ignored once task.canceled is set.
 */
package app.publish;

import android.text.TextUtils;

import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.common.bean.publish.ImageRect;

import java.util.ArrayList;

import org.json.JSONArray;

import app.util2.ShareCardRenderer;

class PublishUploadCallback implements AliyunUploadManager.UploadCallback {
    final JSONArray urls;
    final JSONArray htmlUrls;
    final ArrayList rects;
    final UploadTask uploadTask;

    PublishUploadCallback(UploadTask uploadTask, JSONArray urls, JSONArray htmlUrls, ArrayList rects) {
        this.uploadTask = uploadTask;
        this.urls = urls;
        this.htmlUrls = htmlUrls;
        this.rects = rects;
    }

    @Override
    public void onProgress(long fileSize, long currentSize, int step, int percent) {
        // Passes the cancel flag into the upload data on every progress event so the uploader can
        // see it.
        uploadTask.task.uploadData.setCanceled(uploadTask.task.canceled);
        if (!uploadTask.task.canceled) {
            // Each event adds one stepProgress whatever percent says; with 2 files the step is 25,
            // so a base of 5 grows to 30, then 55.
            uploadTask.task.baseProgress += uploadTask.task.stepProgress;
            uploadTask.task.progress = uploadTask.task.baseProgress;
            uploadTask.task.uploadedPercent = percent;
            uploadTask.task.lastStep = step;
            PublishManager.reportProgress(uploadTask.publishManager, uploadTask.task.progress, uploadTask.task);
        }
    }

    @Override
    public void onFail() {
        if (!uploadTask.task.canceled) {
            uploadTask.task.failed = true;
            PublishManager.reportFailure(uploadTask.publishManager, uploadTask.task, -1, "网络不给力");
        }
    }

    @Override
    public void onSuccess() {
        if (!uploadTask.task.canceled) {
            for (int i = 0; i < uploadTask.task.uploadData.files.size(); i++) {
                // One file without a url fails the whole task and skips publishing; urls already
                // gathered for earlier files stay in the arrays.
                if (TextUtils.isEmpty(uploadTask.task.uploadData.files.get(i).url)) {
                    PublishManager.reportFailure(uploadTask.publishManager, uploadTask.task, -1, "上传失败");
                    uploadTask.task.failed = true;
                    return;
                }
                urls.put(uploadTask.task.uploadData.files.get(i).url);
                htmlUrls.put(uploadTask.task.uploadData.files.get(i).url);
                // Image sizes are read from the local path in the same order as urls, so
                // buildImagesHtml can pair each size with its url.
                ImageRect rect = ShareCardRenderer.readImageSize(uploadTask.task.uploadData.files.get(i).path);
                rects.add(rect);
            }

            // One more step marks the upload as finished; with 2 files, 55 becomes 80, and
            // postContent later sets 100.
            uploadTask.task.baseProgress += uploadTask.task.stepProgress;
            uploadTask.task.progress = uploadTask.task.baseProgress;
            uploadTask.task.lastStep = uploadTask.task.uploadedPercent;
            PublishManager.reportProgress(uploadTask.publishManager, uploadTask.task.progress, uploadTask.task);
            PublishManager.publishWithMedia(uploadTask.publishManager, uploadTask.context, uploadTask.task, htmlUrls, rects, urls);
        }
    }
}
