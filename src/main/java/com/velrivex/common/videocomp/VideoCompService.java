/*
 * Runs video compression jobs one at a time from a queue fed by start intents. A "video_comp"
 * intent adds a task unless its id is already queued, and scheduleNext starts a worker thread when
 * the busy flag is clear. The worker starts a VideoProcessor job for the task at index 0, whose
 * callbacks report progress both as a broadcast and through a remote callback; success or error
 * removes that task, clears busy and schedules the next one. A cancel intent removes a task and
 * cancels its job, and every callback treats index 0 as the running task.
 */
package com.velrivex.common.videocomp;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.elnenor.nativeio.NativeResourceLoader;
import com.elnenor.media.AVInfo;

import java.io.File;
import java.util.ArrayList;

import app.aidl.IVideoCompCallback;
import app.aidl.IVideoCompService;

import app.common.VideoProcessor;

public class VideoCompService extends Service {
    /**
     * Clips whose duration in milliseconds, integer-divided by 1000, is at most this value go to
     * resizeVideo instead of compressVideo. Example: 30999 ms gives 30 and qualifies; 31000 ms
     * gives 31 and does not.
     */
    private final int maxDurationSec = 30;
    /**
     * Set when scheduleNext starts a worker and cleared when the head task succeeds, fails or is
     * cancelled, so no second worker starts while one job runs.
     */
    boolean busy = false;
    /**
     * FIFO order: tasks are appended at the end and processed from index 0.
     */
    private ArrayList<VideoCompTask> taskQueue = new ArrayList<>();
    /**
     * Only one callback is held; each requestComp or registerCallback call replaces it, whatever
     * id is passed, and all tasks report to it.
     */
    private IVideoCompCallback remoteCallback;
    private Binder binder = new IVideoCompService.Stub() {

        @Override
        public void requestComp(long id, String path, IVideoCompCallback cb) throws RemoteException {
            // The id and path are not used here; tasks are queued only through "video_comp" start
            // intents.
            remoteCallback = cb;
        }

        @Override
        public void registerCallback(long id, IVideoCompCallback cb) throws RemoteException {
            remoteCallback = cb;
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Native resources are loaded once in onCreate, before any start intent can queue a task.
        NativeResourceLoader.i(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            super.onStartCommand(intent, flags, startId);
            return START_STICKY;
        }

        if ("video_comp".equals(intent.getAction())) {
            String videoPath = intent.getStringExtra("video_path");
            boolean hardCompress = false;
            // hardCompress stays false when the path is empty, the file is missing or no media
            // info is returned, so such tasks go through compressVideo.
            if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
                AVInfo avInfo = VideoProcessor.getAVInfo(videoPath, false);
                if (avInfo != null && avInfo.videoDuration / 1000 <= maxDurationSec)
                    hardCompress = true;
            }
            // A missing id defaults to 0, so two intents that both lack an id are treated as
            // duplicates and the second is dropped.
            long id = intent.getLongExtra("id", 0);
            // 同一id已在队列中则不重复添加
            boolean queued = false;
            for (VideoCompTask task : taskQueue) {
                if (id == task.taskId) {
                    queued = true;
                    break;
                }
            }
            if (!queued) {
                synchronized (taskQueue) {
                    taskQueue.add(new VideoCompTask(id, videoPath, hardCompress));
                }
                // If a task is already running this does nothing, and the new task waits until the
                // running one reports success or error.
                scheduleNext();
            }
        } else if ("video_comp_cancel".equals(intent.getAction())) {
            // The default of -1 means no id was given, and such intents change nothing.
            long id = intent.getLongExtra("id", -1);
            if (id != -1) {
                VideoCompTask taskToCancel = null;
                for (VideoCompTask task : taskQueue) {
                    if (id == task.taskId) {
                        taskToCancel = task;
                        break;
                    }
                }
                // An id that is not queued leaves the queue and the running job untouched.
                if (taskToCancel == null) {
                    super.onStartCommand(intent, flags, startId);
                    return START_STICKY;
                }
                boolean wasHead;
                synchronized (taskQueue) {
                    // The position is taken before removal because only cancelling the head, which
                    // is the running task, frees the worker slot.
                    wasHead = taskQueue.indexOf(taskToCancel) == 0;
                    taskQueue.remove(taskToCancel);
                }
                // compressCallback is assigned only after the worker has started the job, so a
                // task still waiting has none and only needs removing.
                if (taskToCancel.compressCallback != null) {
                    taskToCancel.compressCallback.cancel();
                }
                // Cancelling a waiting task leaves busy set, so the running job continues
                // undisturbed.
                if (wasHead) {
                    busy = false;
                    scheduleNext();
                }
            }
        }

        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    /**
     * Synchronized so two callers cannot both see busy as false and start two worker threads.
     */
    private synchronized void scheduleNext() {
        if (!busy && taskQueue.size() > 0) {
            busy = true;
            new Thread(processTask).start();
        }
    }

    /**
     * Reports the head task as failed with state 0 and its source path, then removes it and moves
     * on; removal and rescheduling happen even when no remote callback is registered.
     */
    private void handleError() {
        Log.v("servicecomp", "onError");
        if (remoteCallback != null) {
            try {
                // 压缩失败，通知回调并返回原视频路径
                remoteCallback.onCompFinish(taskQueue.get(0).taskId,
                        0, taskQueue.get(0).sourcePath, true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        synchronized (taskQueue) {
            taskQueue.remove(0);
        }
        busy = false;
        scheduleNext();
    }

    /**
     * Progress goes out twice: as a broadcast limited to this app's package, which
     * VideoCompBroadcastReceiver handles, and through the remote callback. Both are skipped when
     * the queue is empty.
     */
    private void reportProgress(int cur, int duration) {
        if(taskQueue.size() > 0) {
            Intent intent = new Intent("video_comp_progress");
            intent.setPackage(getPackageName());
            intent.putExtra("id", taskQueue.get(0).taskId);
            intent.putExtra("key_current_progress", cur);
            intent.putExtra("key_total_progress", duration);
            sendBroadcast(intent);
        }
        try {
            if (remoteCallback != null && taskQueue.size() > 0) {
                remoteCallback.onCompProgress(taskQueue.get(0).taskId,
                        cur, duration);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * State 1 marks success. With an empty queue nothing is reported, removed or rescheduled.
     */
    private void reportSuccess(String outputPath, boolean hardCompress) {
        if(taskQueue.size() > 0) {
            if (remoteCallback != null) {
                try {
                    remoteCallback.onCompFinish(taskQueue.get(0).taskId,
                            1, outputPath, hardCompress);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            Log.v("servicecomp", "onSuccess--->" + (hardCompress ? "hard" : "soft"));
            synchronized (taskQueue) {
                taskQueue.remove(0);
            }
            busy = false;
            scheduleNext();
        }
    }
    private Runnable processTask = new Runnable() {
        @Override
        public void run() {
            busy = true;
            VideoProcessor.CancelableTask compressCallback;
            // The method was fixed when the task was queued, from the clip duration checked in
            // onStartCommand.
            if (taskQueue.get(0).hardCompress) {
                compressCallback = VideoProcessor.resizeVideo(taskQueue.get(0).sourcePath, new VideoProcessor.ProcessCallback() {
                    @Override
                    public void onProgress(int cur, int duration) {
                        reportProgress(cur, duration);
                    }

                    @Override
                    public void onSuccess(String outputPath, boolean hard) {
                        // This branch passes false for hard regardless of the value resizeVideo
                        // reports.
                        reportSuccess(outputPath, false);
                    }

                    @Override
                    public void onError() {
                        handleError();
                    }
                });
            } else {
                compressCallback = VideoProcessor.compressVideo(VideoCompService.this, taskQueue.get(0).sourcePath, new VideoProcessor.ProcessCallback() {
                    @Override
                    public void onProgress(int cur, int duration) {
                        reportProgress(cur, duration);
                    }

                    @Override
                    public void onSuccess(String outputPath, boolean hard) {
                        // 码率超过3M时按hard处理
                        if (!hard) {
                            hard = true;
                            // The output's bit rate is compared with 3 * 1024 * 1024 = 3145728.
                            // Example: 3,000,000 stays soft and 4,000,000 becomes hard; if no info
                            // is returned, hard stays true.
                            AVInfo info = VideoProcessor.getAVInfo(outputPath, true);
                            if (info != null && info.videoBitRate <= 3 * 1024 * 1024)
                                hard = false;
                        }
                        reportSuccess(outputPath, hard);
                    }

                    @Override
                    public void onError() {
                        handleError();
                    }
                });
            }
            // Stored on the task so a later cancel intent can stop this job.
            taskQueue.get(0).compressCallback = compressCallback;
        }
    };

}
