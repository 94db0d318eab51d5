/*
 * Runs a bounded pool of resource downloads on a private handler thread. Callers post add and
 * remove requests through enqueue and removeTask. The handler resolves the task's paths, queues
 * the task and calls dispatch, which drops tasks whose files are already on disk and hands one
 * waiting task to a free downloader slot. Each ResourceDownloader reports back through a
 * TaskListener bound to the same looper, so the result, the slot release and the next dispatch
 * happen in order on that thread. Outcomes reach the caller through a DownloadCallback handler on
 * the caller's own looper.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;

public class DownloadQueue {
    /**
     * One downloader per slot; downloaders[i] works on the task held in activeTasks[i].
     */
    protected ResourceDownloader[] downloaders;
    /**
     * Slot table where null marks a free slot; dispatch gives slot 0 first pick of priority tasks.
     */
    protected DownloadTask[] activeTasks;
    /**
     * Tasks waiting for a slot; the enqueue priority flag places a task at the front instead of
     * the end.
     */
    protected ArrayList<DownloadTask> tasks = new ArrayList<>();
    /**
     * Count of non-null entries in activeTasks, kept in step by dispatch and releaseSlot.
     */
    protected int activeCount;
    protected int maxConcurrent;
    protected HandlerThread thread;
    protected Handler handler;
    protected DownloadCallback callback;

    public DownloadQueue(Context c, String path, int maxConcurrent, DownloadCallback callback) {
        // Ensure we have at least one concurrent download
        this.maxConcurrent = maxConcurrent <= 0 ? 1 : maxConcurrent;
        this.callback = callback;
        this.activeCount = 0;

        // Start a handler thread for downloader management
        thread = new HandlerThread("cn_garmevio_DownloadTaskThread");
        thread.start();

        // Create handler to manage download tasks off the main thread
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes: 1 adds the task in obj, with arg1 1 meaning priority; 4 removes waiting
                // tasks whose id equals arg1; 2 shuts the queue down.
                switch (msg.what) {
                    case 1:  // MSG_ADD_TASK
                        DownloadTask task = (DownloadTask) msg.obj;
                        if (task != null) {
                            // Paths are resolved before the task is queued, ahead of the checks
                            // dispatch makes on task.paths.
                            buildPath(task);
                            boolean priority = msg.arg1 == 1;
                            addTask(task, priority);
                        }
                        break;

                    case 4:  // MSG_REMOVE_TASK
                        // Only waiting tasks are searched, so a task already handed to a
                        // downloader keeps running. Every match is removed, flagged skip and
                        // reported as removed.
                        int count = tasks.size();
                        for (int i = 0; i < count; ++i) {
                            if (tasks.get(i).id == msg.arg1) {
                                DownloadTask removed = tasks.remove(i);
                                removed.skip = true;
                                // Step back so the element shifted into index i is checked as
                                // well, and shrink the bound to the new size.
                                --i;
                                --count;
                                if (DownloadQueue.this.callback != null) {
                                    DownloadQueue.this.callback.sendRemove(removed);
                                }
                            }
                        }
                        break;

                    case 2:  // MSG_SHUTDOWN
                        if (thread != null) {
                            // quit lets the current message finish; the looper then stops
                            // processing further messages.
                            thread.quit();
                        }
                        thread = null;

                        if (downloaders != null) {
                            for (int i = 0; i < downloaders.length; ++i) {
                                // Each downloader closes its HTTP client and stops its own thread.
                                downloaders[i].release();
                            }
                        }
                        downloaders = null;

                        if (tasks != null) {
                            tasks.clear();
                        }
                        break;
                }
            }
        };

        // Create one downloader, each with its own TaskListener, per concurrent slot
        activeTasks = new DownloadTask[this.maxConcurrent];
        downloaders = new ResourceDownloader[this.maxConcurrent];
        int maxVal = this.maxConcurrent;
        // All listeners share this queue's looper, so downloader results are handled on the same
        // thread as the add and remove messages.
        for (int i = 0; i < maxVal; ++i) {
            ResourceDownloader downloader = createDownloader(c, path,
                    new TaskListener(thread.getLooper()));
            downloaders[i] = downloader;
        }
    }

    /**
     * Delegates to the resource's OnBuildData hook; a null task or resource makes this a no-op.
     */
    protected static void buildData(DownloadTask task) {
        if (task != null && task.resource != null) {
            task.resource.OnBuildData(task);
        }
    }

    /**
     * Delegates to the resource's OnBuildPath hook; a null task or resource makes this a no-op.
     */
    protected static void buildPath(DownloadTask task) {
        if (task != null && task.resource != null) {
            task.resource.OnBuildPath(task);
        }
    }

    /**
     * Returns true for a null array, an empty array or one holding only nulls, so a task without
     * URLs counts as finished.
     */
    private static boolean allNull(String[] arr) {
        if (arr != null) {
            for (int i = 0; i < arr.length; ++i) {
                if (arr[i] != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Clears the URL of every entry whose target file already exists with content, so only missing
     * files remain to download. Assumes urls is at least as long as paths. Example: paths {a, b}
     * where a holds 10 bytes and b is absent turn urls {u1, u2} into {null, u2}.
     */
    private static void clearExisting(String[] paths, String[] urls) {
        int size = paths.length;
        for (int i = 0; i < size; ++i) {
            String path = paths[i];
            if (path != null && path.length() > 0) {
                File f = new File(path);
                if (f.exists() && f.length() > 0L) {
                    urls[i] = null;
                }
            }
        }
    }

    /**
     * Synchronous shortcut: resolves paths, drops URLs already on disk and, when none remain,
     * builds the data and calls OnDownloadComplete on the calling thread without going through any
     * queue. Returns true in that case.
     */
    public static boolean completeIfReady(DownloadTask task) {
        buildPath(task);
        clearExisting(task.paths, task.urls);
        boolean done = allNull(task.urls);
        if (done) {
            buildData(task);
            task.resource.OnDownloadComplete(task, false);
        }
        return done;
    }

    /**
     * Posts the removal to the queue thread; does nothing once handler is null.
     */
    public void removeTask(int taskId) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 4;  // MSG_REMOVE_TASK
            msg.arg1 = taskId;
            handler.sendMessage(msg);
        }
    }

    /**
     * Decides whether a waiting task needs no download. URLs that were already all null send a
     * removal; URLs cleared just now by files on disk build the data and send a result with
     * success false. In both cases it returns true and dispatch drops the task.
     */
    protected boolean tryComplete(DownloadTask task) {
        boolean done = allNull(task.urls);
        if (done) {
            if (callback != null) {
                callback.sendRemove(task);
            }
        } else {
            clearExisting(task.paths, task.urls);
            done = allNull(task.urls);
            if (done) {
                buildData(task);
                if (callback != null) {
                    callback.sendResult(task, false);
                }
            }
        }
        return done;
    }

    /**
     * Frees the slot holding this very task, compared by reference, and lowers activeCount; a task
     * found in no slot changes nothing.
     */
    protected void releaseSlot(DownloadTask task) {
        if (activeTasks != null) {
            for (int i = 0; i < maxConcurrent; ++i) {
                if (activeTasks[i] == task) {
                    activeTasks[i] = null;
                    --activeCount;
                    return;
                }
            }
        }
    }

    /**
     * Starts at most one download per call. It runs after each add, success and failure, so slots
     * refill one at a time as work arrives or ends.
     */
    protected void dispatch() {
        // With every slot busy the sweep below is skipped too, so tasks already satisfied on disk
        // wait for the next call.
        if (activeCount >= maxConcurrent) {
            return;
        }

        // Remove any completed tasks
        int count = tasks.size();
        // Tasks whose files are already present leave the queue here instead of taking a slot.
        for (int i = 0; i < count; ++i) {
            DownloadTask task = tasks.get(i);
            boolean tryOut = tryComplete(task);
            if (tryOut) {
                tasks.remove(i);
                --i;
                --count;
            }
        }

        // If there are tasks, try and start a new download
        if (count > 0 && downloaders != null) {
            // Find next available downloader
            int idle = -1;
            // The lowest free index wins, so slot 0 is chosen whenever it is free.
            if (activeTasks != null) {
                for (int i = 0; i < maxConcurrent; ++i) {
                    if (activeTasks[i] == null) {
                        idle = i;
                        break;
                    }
                }
            }

            if (idle > -1) {
                // If it's a priority downloader, look for priority tasks
                DownloadTask nextTask = null;
                // Slot 0 serves a priority task first, else the head of the queue. Other slots
                // take only non-priority tasks, so with slot 0 busy and only priority tasks
                // waiting nothing starts. Example: slot 0 busy, slot 1 free, queue [P, N] gives N
                // to slot 1.
                if (idle == 0) {
                    for (int i = 0; i < count; ++i) {
                        DownloadTask task = tasks.get(i);
                        if (task.priority) {
                            nextTask = tasks.remove(i);
                            break;
                        }
                    }

                    // No priority task, so take the task at the head of the queue
                    if (nextTask == null) {
                        nextTask = tasks.remove(0);
                    }
                } else {
                    // Non-priority downloader, look for non-priority tasks
                    for (int i = 0; i < count; ++i) {
                        DownloadTask task = tasks.get(i);
                        if (!task.priority) {
                            nextTask = tasks.remove(i);
                            break;
                        }
                    }
                }

                // If we found a task, start the download
                if (nextTask != null) {
                    // Count, slot and downloader are updated together; releaseSlot undoes the
                    // first two when the listener reports back.
                    ++activeCount;
                    activeTasks[idle] = nextTask;
                    downloaders[idle].enqueue(nextTask);
                }
            }
        }
    }

    /**
     * Callable from any thread; the task is handed over by message and handled on the queue
     * thread.
     */
    public synchronized void enqueue(DownloadTask task, boolean priority) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 1;  // MSG_ADD_TASK
            msg.arg1 = priority ? 1 : 0;
            msg.obj = task;
            handler.sendMessage(msg);
        }
    }

    /**
     * Factory hook so subclasses can supply their own downloader.
     */
    protected ResourceDownloader createDownloader(Context c, String path, ResourceDownloader.DownloadHandler callback) {
        return new ResourceDownloader(c, path, callback);
    }

    /**
     * Insert at the head or tail, then let dispatch try to start a download.
     */
    protected void addTask(DownloadTask task, boolean priority) {
        if (priority) {
            tasks.add(0, task);
        } else {
            tasks.add(task);
        }
        dispatch();
    }

    /**
     * Handler on the caller's looper: the send methods post from the queue thread and the abstract
     * on methods run on that looper. Codes: 1 progress with the percent in arg1, 2 result with
     * arg1 1 for success or 2 for failure, 4 removal.
     */
    public static abstract class DownloadCallback extends Handler {
        public DownloadCallback(Looper looper) {
            super(looper);
        }

        public abstract void onResult(DownloadTask task, boolean success);

        public abstract void onRemoved(DownloadTask task);

        public abstract void onProgress(DownloadTask task, int progress);

        public void sendResult(DownloadTask task, boolean success) {
            Message message = obtainMessage();
            message.what = 2;
            message.obj = task;
            message.arg1 = success ? 1 : 2;
            sendMessage(message);
        }

        public void sendRemove(DownloadTask task) {
            Message message = obtainMessage();
            message.what = 4;
            message.obj = task;
            sendMessage(message);
        }

        public void sendProgress(DownloadTask task, int progress) {
            Message message = obtainMessage();
            message.what = 1;
            message.obj = task;
            message.arg1 = progress;
            sendMessage(message);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    onProgress((DownloadTask) message.obj, message.arg1);
                    break;
                case 2:
                    boolean success = message.arg1 == 1;
                    onResult((DownloadTask) message.obj, success);
                    break;
                case 4:
                    onRemoved((DownloadTask) message.obj);
                    break;
            }
        }
    }

    /**
     * A download request plus queue state. dispatch reads the priority field, while queue position
     * comes from the flag given to enqueue, so the two are set separately.
     */
    public static class DownloadTask extends ResourceDownloader.DownloadRequest {
        public boolean notifyUi = false;
        public boolean priority = false;
        public boolean forceRefresh;
        public boolean fromCache;
        /** Set when the task was taken off the queue before it ran. */
        public boolean skip;
        public ResourceLoader.Callback2 callback;
    }

    /**
     * Turns downloader outcomes into queue updates and caller callbacks; runs on the queue's
     * looper.
     */
    protected class TaskListener extends ResourceDownloader.DownloadHandler {
        public TaskListener(Looper looper) {
            super(looper);
        }

        @Override
        public void onSuccess(ResourceDownloader.DownloadRequest request) {
            // The result is posted before the slot is freed, and dispatch then refills the slot.
            if (request != null) {
                DownloadTask task = (DownloadTask) request;
                buildData(task);
                if (callback != null) {
                    callback.sendResult(task, true);
                }
                releaseSlot(task);
            }

            dispatch();
        }

        @Override
        public void onFailed(ResourceDownloader.DownloadRequest request) {
            // A failure reaches the caller as a removal, not as a result with success false, and
            // frees the slot.
            if (callback != null) {
                callback.sendRemove((DownloadTask) request);
            }
            releaseSlot((DownloadTask) request);

            dispatch();
        }

        @Override
        public void onProgress(ResourceDownloader.DownloadRequest request, int progress) {
            if (callback != null) {
                callback.sendProgress((DownloadTask) request, progress);
            }
        }
    }
}
