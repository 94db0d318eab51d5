/*
 * Runs one publish on the manager's pool. It marks the task started, sets a starting progress from
 * files that already have remote urls, re-encodes local images the first time, and passes the
 * files to AliyunUploadManager with a PublishUploadCallback that shares three empty accumulators.
 * With no files it posts the text at once. Any exception ends in the same failure report as a
 * failed upload.
 */
package app.publish;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.common.aliyun.UploadItem;
import com.velrivex.common.bean.publish.ImageRect;

import java.util.ArrayList;

import app.util2.CommonUtils;

import org.json.JSONArray;

import app.common.BitmapLoader;

class UploadTask implements Runnable {

    final PublishManager.PublishTask task;
    final Context context;
    final PublishManager publishManager;

    UploadTask(PublishManager publishManager, PublishManager.PublishTask task, Context context) {
        this.publishManager = publishManager;
        this.task = task;
        this.context = context;
    }

    @Override
    public void run() {

        this.task.started = true;
        this.task.running = true;
        // Reset to 5 on each run, so a rerun starts the bar over.
        this.task.baseProgress = 5;

        JSONArray urls = new JSONArray();
        JSONArray htmlUrls = new JSONArray();
        ArrayList<ImageRect> rects = new ArrayList<>();

        try {

            // files that already carry a remote url count as uploaded
            if (task.hasMedia && task.uploadData != null && task.uploadData.files != null && task.uploadData.files.size() > 0) {
                task.fileCount = task.uploadData.files.size();
                // Integer division leaves two steps' worth beyond the files. For 3 files the step
                // is 100 / 5 = 20, and with two files already on http urls the start is 5 + 40 =
                // 45.
                task.stepProgress = 100 / (task.fileCount + 2);
                int uploadedCount = 0;
                for (int i = 0; i < task.fileCount; i++) {
                    if (!TextUtils.isEmpty(task.uploadData.files.get(i).url) && task.uploadData.files.get(i).url.startsWith("http")) {
                        uploadedCount++;
                    }
                }
                task.baseProgress += (task.stepProgress * uploadedCount);
            }

            task.progress = task.baseProgress;

            PublishManager.reportProgress(publishManager, task.progress, task);

            // Unlike the block above, this runs whether or not hasMedia is set.
            if (task.uploadData != null && task.uploadData.files != null && task.uploadData.files.size() > 0) {

                task.fileCount = task.uploadData.files.size();
                task.stepProgress = 100 / (task.fileCount + 2);

                // imageUrl is set to a converted path below, so later runs of the same task skip
                // conversion and upload the converted data as it is.
                if (TextUtils.isEmpty(task.imageUrl)) {
                    // The new items are fresh, so any url held by the old items is not carried
                    // over.
                    AliyunUploadManager.MultiUploadData newData = new AliyunUploadManager.MultiUploadData();
                    newData.files = new ArrayList<>();

                    for (int i = 0; i < task.fileCount; i++) {
                        UploadItem item = new UploadItem();
                        // Paths ending in gif, in any letter case, skip decoding and upload from
                        // the original file.
                        if (!task.uploadData.files.get(i).path.toLowerCase().endsWith("gif")) {
                            // If decoding returns null, the item is still added but no path is set
                            // on it.
                            Bitmap bitmap = BitmapLoader.decodeSampledBitmap(context,task.uploadData.files.get(i).path,2048,2048);
                            if (bitmap != null) {
                                item.path = CommonUtils.saveTempImage(bitmap);
                                task.imageUrl = item.path;
                                Log.e("bitmapW&bitmapH", "W:" + bitmap.getWidth() + " H:" + bitmap.getHeight());
                                // The pixels are already saved to a temp file, so the bitmap can
                                // be freed at once.
                                bitmap.recycle();
                            }
                        } else {
                            item.path = task.uploadData.files.get(i).path;
                            task.imageUrl = item.path;
                        }
                        newData.files.add(item);
                    }
                    task.uploadData = newData;
                }

                // The upload uses the manager's stored Context, not the one this task was given.
                AliyunUploadManager.upload(PublishManager.getContext(publishManager), task.uploadData, new PublishUploadCallback(this, urls, htmlUrls, rects));
            } else {
                // With no files, the empty arrays go straight to postContent, so only text is
                // posted.
                PublishManager.publishWithMedia(publishManager, context, task, htmlUrls, rects, urls);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The listener gets the failure, as from a failed upload, so the caller stops waiting.
            task.failed = true;
            PublishManager.reportFailure(publishManager, task, -1, "上传失败");
        }

    }

}
