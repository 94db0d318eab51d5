/*
 * Downloads the URLs of one request at a time on a private handler thread and reports to a
 * DownloadHandler. enqueue posts a request. The worker fetches each URL into a per-instance temp
 * file, moves it to the matching entry of paths, posts a progress range per URL, and finally posts
 * a single success or failure. The DownloadHandler maps per-file percentages into overall progress
 * and calls the abstract hooks on its own looper. release closes the client and stops the thread.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import files.FileExistUtils;
import app.storage2.CacheLocation;
import app.util3.HttpClient;

import java.io.File;
import java.util.HashMap;

public class ResourceDownloader {
    /**
     * Shared by every instance, so moves from a temp file to its destination never overlap across
     * downloaders.
     */
    protected final static Object lock = new Object();
    /**
     * Numbers instances for their temp file and thread names.
     */
    public static int counter = 1;
    protected HandlerThread thread;
    protected String tempPath;
    protected Handler handler;
    protected DownloadHandler callback;
    protected HttpClient client;

    public ResourceDownloader(Context c, String path, DownloadHandler callback) {
        client = createClient(c);
        client.connectTimeout = 40000;
        client.readTimeout = 40000;

        this.callback = callback;
        // A null or empty path falls back to the cache directory, and a trailing separator is
        // ensured.
        if (path == null || path.equals("")) {
            path = CacheLocation.cacheDir;
        }

        String separator = File.separator;
        if (!path.endsWith(separator)) {
            path += separator;
        }

        // Example: path "/c/", counter 3 and thread id 1 give "/c/3_1.tmp" and leave counter at 4,
        // which the thread name below then uses.
        tempPath = path + counter++ + "_" + Thread.currentThread().getId() + ".tmp";

        thread = new HandlerThread("cn_garmevio_ResourceDownloader" + counter);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Code 2 releases this downloader on its own thread; code 1 runs the request in
                // obj.
                switch (msg.what) {
                    case 2:
                        release();
                        break;

                    case 1:
                        DownloadRequest request = (DownloadRequest) msg.obj;
                        boolean success = true;
                        // urls and paths must be non-null and of equal, non-zero length; any other
                        // shape fails at once.
                        if (request.urls != null && request.paths != null
                                && request.urls.length > 0 && request.urls.length == request.paths.length) {
                            HttpClient localClient = getClient();
                            if (localClient != null) {
                                HttpClient.HttpResponse2 response = null;
                                int counter = 0;
                                // Each URL covers an equal share of 0 to 100; with 4 URLs scale is
                                // 25 and the URL at index 2 spans 50 to 75.
                                float scale = 100.0F / request.urls.length;

                                while (counter < request.urls.length) {
                                    DownloadHandler localCallback = ResourceDownloader.this.callback;
                                    // This URL covers 1/urls of the total progress
                                    if (localCallback != null) {
                                        // The range is posted before the download, so the handler
                                        // maps this file's percentages into it.
                                        localCallback.sendProgress(request, (int) (counter * scale),
                                                (int) ((counter + 1) * scale));
                                    }

                                    // An empty URL counts as already finished
                                    String url = request.urls[counter];
                                    // A message 4096 with arg1 100 moves progress to the end of
                                    // this URL's range.
                                    if (url == null || url.equals("")) {
                                        if (localCallback != null) {
                                            Message message = localCallback.obtainMessage();
                                            message.what = 4096;
                                            message.arg1 = 100;
                                            localCallback.sendMessage(message);
                                        }
                                        ++counter;
                                    } else {
                                        // Attempt the download
                                        url = request.urls[counter];
                                        HashMap<String, String> params = request.params;
                                        response = localClient.download(ResourceUrlHelper.normalizeUrl(url), params, tempPath, ResourceDownloader.this.callback);
                                        // A null or non-200 response ends the loop, leaving later
                                        // URLs undownloaded.
                                        if (response != null && response.statusCode == 200) {
                                            synchronized (lock) {
                                                // Rename temp file to the actual save location
                                                File tempFile = new File(tempPath);
                                                File destFile = new File(request.paths[counter]);
                                                // renameTo can fail, for instance across file
                                                // systems.
                                                boolean renamed = tempFile.renameTo(destFile);

                                                // If the rename fails, copy the bytes and delete the temp file
                                                if (!renamed) {
                                                    // A missing or empty destination after the copy, or
                                                    // no usable temp file, marks the response failed and
                                                    // ends the loop.
                                                    if (tempFile.exists() && tempFile.length() > 0L) {
                                                        FileExistUtils.copyFile(tempFile, destFile);
                                                        FileExistUtils.deleteFile(tempFile);
                                                        if (!destFile.exists() || destFile.length() == 0L) {
                                                            response.statusCode = -1;
                                                            break;
                                                        }
                                                    } else {
                                                        response.statusCode = -1;
                                                        break;
                                                    }
                                                }
                                            }
                                            ++counter;
                                        } else {
                                            break;
                                        }
                                    }
                                }

                                // Success needs the last response to be 200; a null response, as
                                // when no download was attempted, also counts as failure.
                                if (request.urls.length > 0
                                        && (response == null || response.statusCode != 200)) {
                                    success = false;
                                }
                            } else {
                                success = false;
                            }
                        } else {
                            success = false;
                        }

                        // Exactly one of success or failure is posted per request, provided a
                        // callback is still set.
                        DownloadHandler localCallback = ResourceDownloader.this.callback;
                        if (success) {
                            if (localCallback != null) {
                                localCallback.sendSuccess(request);
                            }
                        } else if (localCallback != null) {
                            localCallback.sendFailed(request);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Shares its monitor with getClient. Nulls handler and callback, so later enqueue calls are
     * ignored and the worker stops reporting.
     */
    public synchronized void release() {
        if (client != null) {
            client.close();
            client = null;
        }

        if (thread != null) {
            thread.quit();
            thread = null;
        }

        handler = null;
        callback = null;
    }

    protected synchronized HttpClient getClient() {
        return client;
    }

    /**
     * Factory hook for the HTTP client.
     */
    protected HttpClient createClient(Context c) {
        return new HttpClient();
    }

    /**
     * Ignored after release or for a null request.
     */
    public void enqueue(DownloadRequest task) {
        if (handler != null && task != null) {
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = task;
            handler.sendMessage(msg);
        }
    }


    public static class DownloadRequest {
        public BaseResource resource;
        public String[] urls;
        public String[] paths;
        public HashMap<String, String> params;
        /**
         * Ids come from a static counter that is incremented before use, so the first request gets
         * 2.
         */
        public int id = nextId();

        public static int idCounter = 1;

        public static int nextId() {
            return ++idCounter;
        }
    }

    /**
     * Runs on the looper given at construction. Codes: 65536 sets the current request and its
     * percent range, 4096 reports a per-file percent in arg1, 16384 success and 32768 failure,
     * both of which clear the current request.
     */
    public static abstract class DownloadHandler extends Handler {
        protected DownloadRequest request;
        protected int rangeStart;
        protected int rangeEnd;

        public DownloadHandler(Looper looper) {
            super(looper);
        }

        public abstract void onSuccess(DownloadRequest request);

        public abstract void onProgress(DownloadRequest request, int progress);

        public abstract void onFailed(DownloadRequest request);

        public void sendSuccess(DownloadRequest task) {
            Message message = obtainMessage();
            message.what = 16384;
            message.obj = task;
            sendMessage(message);
        }

        public void sendFailed(DownloadRequest task) {
            Message message = obtainMessage();
            message.what = 32768;
            message.obj = task;
            sendMessage(message);
        }

        public void sendProgress(DownloadRequest task, int startPercent, int endPercent) {
            Message message = obtainMessage();
            message.what = 65536;
            message.arg1 = startPercent;
            message.arg2 = endPercent;
            message.obj = task;
            sendMessage(message);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 4096:
                    if (request != null) {
                        // Maps 0 to 100 into the range: with range 50 to 75 and arg1 40, progress
                        // is 50 + 25 * 40 / 100 = 60. Ignored until a range message has set a
                        // request.
                        int progress = rangeStart + (rangeEnd - rangeStart) * message.arg1 / 100;
                        onProgress(request, progress);
                    }
                    break;

                case 16384:
                    onSuccess((DownloadRequest) message.obj);
                    request = null;
                    break;

                case 32768:
                    onFailed((DownloadRequest) message.obj);
                    request = null;
                    break;

                case 65536:
                    rangeStart = message.arg1;
                    rangeEnd = message.arg2;
                    request = (DownloadRequest) message.obj;
                    break;
            }

        }
    }
}
