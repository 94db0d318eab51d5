/*
 * Decodes GIFs from a raw resource or a file on a fixed pool of worker threads and fills a GifInfo
 * that the caller may already hold. The frame listener adds the first decoded frame and posts
 * onFirstFrame to the main thread as soon as that frame exists. After decoding ends, the remaining
 * frames are appended and onComplete is posted. Appends are synchronized on the frames list
 * itself, because a reader such as GifView's play thread may be reading it while frames arrive.
 */
package com.velrivex.ctrls.gifview;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.gif.DecodeListener;
import app.gif.GifDecoder;
import app.gif.GifFrame;
import app.gif.GifInfo;

/**
 * gif加载器
 */

public class GifLoader {
    public interface LoadListener{
        void onFirstFrame(GifInfo info);
        void onComplete(GifInfo info);
    }

    /**
     * Loads one GIF; the source is chosen by which GifInfo field the constructor filled.
     */
    private class GifLoadTask implements Runnable{
        private GifDecoder decoder;
        private GifInfo gifResource = new GifInfo();
        private boolean cancelled = false;
        private Resources resources;
        private LoadListener listener;

        public GifLoadTask(Resources resources, int resId, int useSample, LoadListener listener){
            gifResource.sampleSize = useSample;
            // The resource id is stored in frameIndex, which run() tests against -1 to choose the
            // resource branch.
            gifResource.frameIndex = resId;
            this.resources = resources;
            this.listener = listener;
        }

        public GifLoadTask(String file, int useSample, LoadListener listener){
            gifResource.sampleSize = useSample;
            // The path is kept in comment and frameIndex keeps GifInfo's initial value, so the
            // file branch runs only when that value is -1.
            gifResource.comment = file;
            this.listener = listener;
        }

        public GifInfo getResult(){
            return gifResource;
        }
        @Override
        public void run() {
            synchronized (tasks) {
                // Removing itself first keeps the list limited to tasks that have not started.
                tasks.remove(this);
            }
            if(cancelled)
                return;

            InputStream stream;
            if(gifResource.frameIndex != -1) {
                stream = resources.openRawResource(gifResource.frameIndex);
                decoder = new GifDecoder(stream, frameListener);
                decoder.setFrameFormat(gifResource.sampleSize);
                // run() decodes synchronously on this worker thread and calls frameListener as
                // frames finish.
                decoder.run();
            }else if(gifResource.comment != null){
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(gifResource.comment);
                } catch (FileNotFoundException e) {

                }
                decoder = new GifDecoder(inputStream, frameListener);
                decoder.setFrameFormat(gifResource.sampleSize);
                decoder.run();
            }

            if(decoder != null){
                gifResource.width = decoder.screenWidth;
                gifResource.height = decoder.screenHeight;

                // next() is used as a cursor: its first value is kept as a marker and not added,
                // and the loop stops on null or when next() returns the marker again, so the
                // sequence is copied only once.
                GifFrame currentFrame = decoder.next();
                GifFrame nextFrame = decoder.next();

                synchronized (gifResource.frames) {
                    while (nextFrame != null && nextFrame != currentFrame) {
                        gifResource.frames.add(nextFrame);
                        nextFrame = decoder.next();
                    }
                }
            }

            // Posted to the main looper so listeners can touch views.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(listener != null){
                        listener.onComplete(gifResource);
                    }
                }
            });
        }

        private DecodeListener frameListener = new DecodeListener() {
            @Override
            public void onDecodeFinished(boolean success, int frameIndex) {
                // Only frame index 1 is handled here, so the first frame is published early and
                // the rest wait for the loop in run().
                if(success && frameIndex == 1){
                    gifResource.width = decoder.screenWidth;
                    gifResource.height = decoder.screenHeight;

                    synchronized (gifResource.frames) {
                        gifResource.frames.add(decoder.getCurrentFrame());
                    }

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(listener != null){
                                listener.onFirstFrame(gifResource);
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * Created on the first load call rather than in the constructor.
     */
    private ExecutorService executor = null;
    private ArrayList<GifLoadTask> tasks = new ArrayList<GifLoadTask>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Pool size for loadFromResource; loadFromFile passes its own literal 2.
     */
    private int threadCount = 2;

    public GifInfo loadFromResource(Resources resources, int resId, int useSample, LoadListener listener) {
        if (executor == null)
            executor = Executors.newFixedThreadPool(threadCount);

        GifLoadTask task = new GifLoadTask(resources, resId, useSample, listener);
        executor.submit(task);
        synchronized (tasks) {
            tasks.add(task);
        }
        // Returned before decoding starts; width, height and frames are filled in later on a
        // worker thread.
        return task.getResult();
    }

    public void loadFromFile(String file, int useSample, LoadListener listener){
        if(executor == null)
            executor = Executors.newFixedThreadPool(2);

        GifLoadTask task = new GifLoadTask(file, useSample, listener);
        executor.submit(task);
        synchronized (tasks) {
            tasks.add(task);
        }
    }
}
