/*
 * Handles download-manager broadcasts for one enqueued download id. When that download completes,
 * it unregisters itself, drops that id's URL mapping in the shared ApkDownloader singleton and
 * passes the id to onDownloadComplete for file checking.
 */
package com.elnenor.admasterlibs.install;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 下载广播
 */
public final class ApkDownloadReceiver extends BroadcastReceiver {
    private final long downloadId;

    public ApkDownloadReceiver(long downloadId) {
        this.downloadId = downloadId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equalsIgnoreCase(intent.getAction())) {
            // 只处理本接收器对应的下载任务
            long completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            // A missing id extra reads as -1 and is still handled as this receiver's own download.
            // Any other id is ignored, because download() registers a separate receiver for each
            // enqueued request.
            if (completedId != -1L && completedId != downloadId) {
                return;
            }
            context.unregisterReceiver(this);
            final ApkDownloader instance = ApkDownloader.getInstance();
            instance.removeUrlMapping(downloadId);
            instance.onDownloadComplete(context, downloadId);
        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equalsIgnoreCase(intent.getAction())) {
            // 暂时空实现
        } else if (DownloadManager.ACTION_VIEW_DOWNLOADS.equalsIgnoreCase(intent.getAction())) {
            // 暂时空实现
        }
    }
}
