/*
 * Entry points for clipping, compressing and resizing local video files. Each checks the path on
 * the calling thread, does the work on a new thread and reports through a ProcessCallback.
 * Compression is delegated to CompressTask, while clipping and resizing call AVUtils directly.
 * Every success path passes its result through remuxIfNeeded, which copies the file to a new cache
 * file when AVUtils finds the moov metadata at the back. Compress and resize return a
 * CancelableTask whose flag the workers check before building output and before reporting success.
 */
package app.common;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVListener;
import com.elnenor.media.AVUtils;

import account.StoragePaths;
import encoder.VideoEncoder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 视频处理类
 */
public class VideoProcessor {

    /**
     * 估算视频码率
     */
    static int estimateBitrate(int width, int height, int frameRate) {
        return computeBitrate(width, height, frameRate);
    }

    /**
     * Cancellation handle shared by the caller and the worker. The flag is read at fixed points in
     * the workers; the encoder, set only by CompressTask, lets cancel() stop an encode already
     * running.
     */
    public static class CancelableTask {
        boolean cancelled;
        VideoEncoder encoder;

        public CancelableTask() {
            this.cancelled = false;
        }

        public void cancel() {
            this.cancelled = true;
            // The field is read once into a local, so the null check and the call see the same
            // encoder.
            VideoEncoder current = this.encoder;
            if (current != null) {
                current.cancel();
            }
        }

        public void setEncoder(VideoEncoder encoder) {
            this.encoder = encoder;
        }
    }

    /**
     * 处理回调
     */
    public interface ProcessCallback {
        /**
         * 进度
         *
         * @param progress 当前进度
         * @param total    总量
         */
        void onProgress(int progress, int total);

        /**
         * 结束
         *
         * @param filePath 处理后的文件路径
         * @param canSave  是否经过转码
         */
        void onSuccess(String filePath, boolean canSave);

        /**
         * 错误
         */
        void onError();
    }

    /**
     * Cuts startTime to endTime from originVideo into a new cache file, reported with canSave
     * false. An empty path, a missing file or an exception from the check calls onError. A start
     * or end of -1 returns with no callback at all.
     */
    public static void clipVideo(String originVideo, int startTime, int endTime, ProcessCallback callback) {
        if (TextUtils.isEmpty(originVideo)) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        try {
            if (!(new File(originVideo).exists())) {
                if (callback != null) {
                    callback.onError();
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (startTime == -1 || endTime == -1) return;
        new Thread(new Runnable() {
            public void run() {
                String path3 = StoragePaths.videoCacheDir;
                File file = new File(path3);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File file2 = new File(path3 + "/.nomedia");
                if (!file2.exists()) {
                    try {
                        file2.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The path joins the cache directory, a timestamp to the second and a random
                // number from 0 to 9999, with no separator between them.
                String stringVideoPath = path3 + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + String.format("%d", Integer.valueOf((int) (Math.random() * 10000.0d))) + ".mp4";
                if (AVUtils.avClip(originVideo, startTime, endTime, stringVideoPath)) {
                    if (callback != null) {
                        // remuxIfNeeded returns null if the clip file is missing, in which case
                        // the callback receives null.
                        callback.onSuccess(remuxIfNeeded(stringVideoPath), false);
                    }
                } else if (callback != null) {
                    callback.onError();
                }
            }
        }).start();
    }

    /**
     * 压缩视频
     */
    public static CancelableTask compressVideo(final Context context, String path, final ProcessCallback callback) {
        // An empty path reports onError on the calling thread and returns null, so callers must
        // allow a null task. Otherwise the task is returned at once, and later callbacks arrive on
        // worker threads.
        if (TextUtils.isEmpty(path)) {
            if (callback != null)
                callback.onError();
            return null;
        }
        final CancelableTask task = new CancelableTask();
        new Thread(new CompressTask(path, task, context, callback)).start();
        return task;
    }

    /**
     * 处理视频
     * (帧率超过30，或者码率超过3M、尺寸超过720p，则转码压缩到720p)
     */
    public static CancelableTask resizeVideo(String path, final ProcessCallback callback) {
        // Same contract as compressVideo: an empty path reports onError here and returns null.
        if (TextUtils.isEmpty(path)) {
            if (callback != null)
                callback.onError();
            return null;
        }
        final CancelableTask task = new CancelableTask();
        final String finalPath = path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = finalPath;
                AVInfo mAVInfo = getAVInfo(path, true);
                if (mAVInfo == null) {
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }
                // 最大边大于720进行降尺寸
                boolean scale = false;
                if (mAVInfo.width > 720 || mAVInfo.height > 720)
                    scale = true;
                // 码率大于3M进行降码率
                int crf = 28;
                // 3.0f * 1024 * 1024 is 3,145,728.
                if (mAVInfo.videoBitRate > (3.0f * 1024 * 1024)) {
                    scale = true;
                }
                // 帧率大于30，降帧率
                float fps = 1000.0f * mAVInfo.frameCount / mAVInfo.videoDuration;
                // A zero videoDuration makes fps Infinity, which forces transcoding. With zero
                // frames as well it is NaN, which compares false.
                if (fps > 30) {
                    scale = true;
                }
                // 27：H.264
                if (mAVInfo.videoCodecId == 27 && !scale) {
                    // 如果无需转码，直接转moov
                    if (task.cancelled) {
                        return;
                    }
                    // A source that needs no change is only remuxed and reported with canSave
                    // false; a null callback skips even the remux.
                    if (callback != null) {
                        path = remuxIfNeeded(path);
                        callback.onSuccess(path, false);
                    }
                    return;
                }
                // 输出路径
                String outputDir = StoragePaths.videoCacheDir;
                File dir = new File(outputDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(outputDir + "/.nomedia");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                        + String.format("%d", (int) (Math.random() * 10000.0f)) + ".mp4";

                if (task.cancelled) {
                    return;
                }
                outputDir += fileName;

                // 是否用软编
                boolean swEncoder = (mAVInfo.width > mAVInfo.height ? mAVInfo.width : mAVInfo.height) < 3000 && mAVInfo.duration >= 2000;
                // swEncoder holds only when the longer side is under 3000 and duration is at least
                // 2000, so 1920x1080 lasting 5000 qualifies and 4000x3000 does not.
                int longSide = 720;
                if (AVUtils.avResize(path,
                        30, false,
                        "crf=" + crf,
                        longSide, 0, swEncoder,
                        27, false,
                        new AVListener() {
                            @Override
                            public void onProgress(float progress) {
                                if (callback != null) {
                                    // Progress arrives as a fraction, so 0.5 is reported as 50 of
                                    // 100.
                                    callback.onProgress((int) (progress * 100), 100);
                                }
                            }
                        },
                        outputDir)) {
                    // A cancel during the resize suppresses the success report, but a failed
                    // resize reports onError whatever the flag.
                    if (task.cancelled) {
                        return;
                    }
                    if (callback != null) {
                        callback.onProgress(100, 100);
                        callback.onSuccess(remuxIfNeeded(outputDir), true);
                    }
                } else {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        }).start();
        return task;

    }

    /**
     * Computed in float and then truncated, so 720x1280 at 30 gives 6,912,000; a result beyond the
     * int range casts to Integer.MAX_VALUE.
     */
    private static int computeBitrate(int width, int height, int frameRate) {
        float factor = 0.25f;
        return (int) (frameRate * factor * width * height);
    }

    /**
     * 获取音视频信息
     *
     * @param path     文件路径
     * @param fullScan 是否全扫
     */
    public static AVInfo getAVInfo(String path, boolean fullScan) {
        // Returns null when AVUtils.avInfo reports failure, which every caller here treats as an
        // error.
        AVInfo mAVInfo = new AVInfo();
        if (AVUtils.avInfo(path, mAVInfo, fullScan)) {
            return mAVInfo;
        }
        return null;
    }

    /**
     * 判断是否需要转换MOOV
     * 把mp4文件的moov meta信息放在文件开头
     */
    public static String remuxIfNeeded(String path) {
        // An empty or missing path gives null, which callers pass on to onSuccess unchanged.
        if (TextUtils.isEmpty(path) || !(new File(path).exists())) {
            return null;
        }

        String realPath = path;
        // When the moov box is at the back, the file is remuxed into a new cache file named like
        // the other outputs and that path is returned; otherwise the input path comes back.
        if (AVUtils.isMoovOnBack(realPath)) {
            String outputDir = StoragePaths.videoCacheDir;
            String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                    + String.format("%d", (int) (Math.random() * 10000.0f)) + ".mp4";
            String targetPath = outputDir + fileName;
            AVUtils.avRemuxer(realPath, targetPath);
            realPath = targetPath;
        }

        return realPath;
    }

}
