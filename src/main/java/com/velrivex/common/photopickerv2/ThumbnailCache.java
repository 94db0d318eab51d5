/*
 * Produces and caches scaled first-frame thumbnails of video files for ImageViews. loadThumbnail
 * tags the view with the video path and shows a cached bitmap if one exists; otherwise a pool of
 * five threads extracts a frame, stores it in an LruCache keyed by path and posts it to the view.
 * showBitmap sets the image only while the view's tag still equals that path, so a late result
 * cannot overwrite a recycled view. The singleton is created lazily, and release shuts down the
 * pool, empties the cache and clears the instance, so the next getInstance builds a fresh one.
 */
package com.velrivex.common.photopickerv2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.widget.ImageView;

import androidx.collection.LruCache;

import cn.garmevio.communitylib.R;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util2.CommonUtils;

import app.common.VideoProcessor;

public class ThumbnailCache {
    private static ThumbnailCache instance;
    private LruCache<String, Bitmap> cache;
    private ExecutorService executor;
    private int poolSize = 5;
    /**
     * Replaced on every getInstance call, so it holds the most recent caller's context.
     */
    static Context appContext;
    /**
     * Bound to the looper of the thread that constructs the instance; showBitmap posts its view
     * updates through it.
     */
    Handler handler = new Handler();

    private ThumbnailCache() {
        initCache();
    }

    private void cacheBitmap(String videoPath, Bitmap bitmap) {
        // Keeps the first bitmap stored for a path; a null frame is never cached, so a failed
        // extraction is tried again on the next load.
        if (getCachedBitmap(videoPath) == null && bitmap != null) {
            cache.put(videoPath, bitmap);
        }
    }

    private Bitmap getCachedBitmap(String videoPath) {
        return cache.get(videoPath);
    }

    private class ThumbnailTask {
        ImageView view;
        Bitmap bitmap;
        String path;
    }

    public static ThumbnailCache getInstance(Context context) {
        ThumbnailCache.appContext = context;
        if (instance == null) {
            synchronized (ThumbnailCache.class) {
                if (instance == null) {
                    instance = new ThumbnailCache();
                }
            }
        }
        return instance;
    }

    /**
     * Decodes frame 0, scales it so its longer side is at most targetSize, then rotates it by the
     * video's recorded rotation; a targetSize of zero or less becomes 10, and any exception yields
     * null.
     */
    public static Bitmap extractFrame(String videoPath, int targetSize) {
        try {
            Bitmap bitmap = AVUtils.avDecodeOneFrame(videoPath, 0);

            // 获取视频旋转角度
            AVInfo info = VideoProcessor.getAVInfo(videoPath, false);
            int rotate = info != null ? info.videoRotation : 0;
            if (targetSize <= 0) {
                targetSize = 10;
            }
            Bitmap scaled = scaleBitmap(bitmap, targetSize, true);
            scaled = CommonUtils.rotateBitmap(scaled, rotate);
            bitmap.recycle();
            return scaled;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private void initCache() {
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The budget is one eighth of the heap limit in bytes, so a 256 MB limit gives 32 MB;
        // sizeOf counts each bitmap in bytes to match.
        int cacheSize = maxMemory / 8;
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Row bytes times height: a 300 by 168 ARGB_8888 bitmap counts 1200 × 168 =
                // 201,600 bytes.
                return value.getRowBytes() * value.getHeight();
            }
        };
        executor = Executors.newFixedThreadPool(poolSize);
    }

    /**
     * onlyBigSize 为 true 且宽高都小于 longSide 时不缩放，否则按原比例缩放到长边为 longSide
     */
    public static Bitmap scaleBitmap(Bitmap in, int longSide, boolean onlyBigSize) {
        if (in == null || in.isRecycled()) {
            return null;
        }
        Bitmap bm = null;
        Bitmap.Config config = in.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        int iw = in.getWidth();
        int ih = in.getHeight();
        // With onlyBigSize, an input smaller than longSide on both sides is returned itself, not a
        // copy.
        if (onlyBigSize && iw < longSide && ih < longSide) return in;

        float w = iw;
        float h = ih;
        // For 1920 by 1080 and longSide 300, the proportion is about 1.78, so w = 300 and h = 300
        // / 1.78 = 168.75, which becomes 168 below.
        float proportion = w / h;

        w = longSide;
        h = longSide;
        if (proportion < 1.0f) {
            w = longSide * proportion;
        } else if (proportion > 1.0f) {
            h = longSide / proportion;
        }


        // On OutOfMemoryError the target is halved and creation retried, with a third failure
        // returning the unscaled input; 300 by 168 is tried, then 150 by 84, then 75 by 42.
        int tryTime = 1;
        boolean canCreate = false;
        int fw = (int) w;
        int fh = (int) h;
        if (fw < 1) {
            fw = 1;
        }
        if (fh < 1) {
            fh = 1;
        }
        while (!canCreate) {
            try {
                bm = Bitmap.createBitmap(fw, fh, config);
                canCreate = true;
            } catch (OutOfMemoryError e) {
                canCreate = false;
                e.printStackTrace();
                tryTime++;
                if (tryTime > 3) {
                    return in;
                }
                fw = (int) (fw / 2.0f);
                fh = (int) (fh / 2.0f);
                if (fw < 1) {
                    fw = 1;
                }
                if (fh < 1) {
                    fh = 1;
                }
            }
        }
        Canvas canvas = new Canvas(bm);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Rect dst = new Rect(0, 0, fw, fh);
        // 画到新图上
        canvas.drawBitmap(in, null, dst, null);
        return bm;
    }

    private void showBitmap(String path, ImageView view, Bitmap bitmap) {
        ThumbnailTask task = new ThumbnailTask();
        task.bitmap = bitmap;
        task.view = view;
        task.path = path;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ImageView view = task.view;
                Bitmap bitmap = task.bitmap;
                String path = task.path;
                Object tag = view.getTag(R.id.videoTag);
                String toString = tag.toString();
                if (toString.equals(path)) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
            executor = null;
        }
        // After release this object's executor is null, so loadThumbnail on it only clears the
        // view, while getInstance creates a new instance with its own cache and pool.
        instance = null;
        cache.evictAll();
        appContext = null;
    }

    public void loadThumbnail(String videoPath, int targetSize, ImageView view) {
        // The tag is set before any lookup so that showBitmap compares against this view's latest
        // request.
        view.setTag(R.id.videoTag, videoPath);
        Bitmap cached = getCachedBitmap(videoPath);
        if (cached != null) {
            showBitmap(videoPath, view, cached);
        } else {
            // Clears the view so it does not keep showing the previous video's frame while
            // extraction runs.
            view.setImageBitmap(null);
            if (executor == null) return;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = extractFrame(videoPath, targetSize);
                    cacheBitmap(videoPath, bitmap);
                    // Reads the bitmap back from the cache, so the first one stored for the path
                    // is shown even if two tasks ran for it; a failed extraction posts null.
                    showBitmap(videoPath, view, getCachedBitmap(videoPath));
                }
            });

        }
    }
}
