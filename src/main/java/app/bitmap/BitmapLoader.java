/*
 * Runs a list of frame-decode requests on a fixed thread pool and reports each finished bitmap to
 * one LoadListener, flagging the last one. start creates the pool and submits one BitmapDecodeTask
 * per request, in list order or reversed. Every task calls back into decodeCallback, which counts
 * completions against totalCount. setRequests resets the counters for the next start, and release
 * stops the pool and drops both listeners.
 */
package app.bitmap;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapLoader {
    private int threadCount;
    private LoadListener listener;
    private int totalCount;
    private int loadedCount;
    private boolean finished;
    private ExecutorService executor;
    private List<LoadRequest> requests;
    private boolean reverse;
    /**
     * Counting and notifying run under a lock on the class object. This keeps concurrent workers
     * from losing an increment, and listeners are called one at a time even across loader
     * instances. The listener runs on the worker thread.
     */
    private BitmapDecodeTask.DecodeListener decodeCallback = new BitmapDecodeTask.DecodeListener() {
        @Override
        public void onDecoded(LoadRequest request, Bitmap bitmap) {
            synchronized (BitmapLoader.class) {
                loadedCount++;
                // With three requests, only the third callback raises loadedCount to 3 and reports
                // allCompleted as true; an empty list submits no tasks and never calls back.
                if (loadedCount == totalCount) {
                    finished = true;
                }
                if (listener != null) {
                    listener.onLoaded(request, bitmap, finished);
                }
            }
        }
    };

    public BitmapLoader(int threadCount, List<LoadRequest> requests, LoadListener listener) {
        this.listener = listener;
        this.threadCount = threadCount;
        this.requests = requests;
        totalCount = requests.size();
    }

    private void scheduleRequest(LoadRequest request) {
        if (!reverse) {
            submitTask(request);
        } else {
            submitTask(request);
        }
    }

    private void submitTask(LoadRequest request) {
        BitmapDecodeTask task = new BitmapDecodeTask(request);
        task.setListener(decodeCallback);
        executor.execute(task);
    }

    public void release() {
        // executor stays null until start runs, so release needs start to have been called first.
        if (!executor.isShutdown()) {
            executor.shutdownNow();
        }
        decodeCallback = null;
        listener = null;
    }

    public void setRequests(List<LoadRequest> requests) {
        // The list object given to the constructor is cleared and refilled in place, so the caller
        // sees the change too.
        this.requests.clear();
        this.requests.addAll(requests);
        totalCount = this.requests.size();
        loadedCount = 0;
        finished = false;
    }

    public void start(boolean reverse) {
        this.reverse = reverse;
        if (executor != null) {
            // shutdown still lets tasks already submitted to the previous pool run and call back.
            executor.shutdown();
        }
        executor = Executors.newFixedThreadPool(threadCount);
        if (!reverse) {
            for (int i = 0; i < requests.size(); i++) {
                LoadRequest request = requests.get(i);
                scheduleRequest(request);
            }
        } else {
            for (int i = requests.size() - 1; i >= 0; i--) {
                LoadRequest request = requests.get(i);
                scheduleRequest(request);
            }
        }
    }

    public interface LoadListener {
        public void onLoaded(LoadRequest request, Bitmap bitmap, boolean allCompleted);
    }

    public static class LoadRequest {
        public String path;
        public long duration;
        public long frameTime;
        public int rotation;
        public int viewWidth;
        public int viewHeight;
        public int outWidth;
        public int outHeight;
        public HashMap<String, Object> extras = new HashMap<>();
    }
}
