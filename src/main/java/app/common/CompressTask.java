/*
 * Decides whether one video needs transcoding and, if so, starts the encode; it runs on the worker
 * thread that VideoProcessor.compressVideo starts. run() probes the file with getAVInfo and
 * derives a target size capped at 1280 on the long side, a frame rate capped at 30 and a bitrate
 * from estimateBitrate. An H.264 source within all three limits is only remuxed and reported with
 * canSave false. Otherwise it builds a VideoEncoder that writes into the video cache, registers it
 * on the shared CancelableTask so cancel() can stop it, and runs it on another thread, where
 * CompressListener reports the outcome.
 */
package app.common;

import android.content.Context;

import account.StoragePaths;
import encoder.VideoEncoder;

import com.elnenor.media.AVInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class CompressTask implements Runnable {
    final String path;
    final VideoProcessor.CancelableTask task;
    final Context context;
    final VideoProcessor.ProcessCallback callback;

    CompressTask(String path, VideoProcessor.CancelableTask task, Context context, VideoProcessor.ProcessCallback callback) {
        this.path = path;
        this.task = task;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        String path = this.path;
        int width, height;
        AVInfo mAVInfo = VideoProcessor.getAVInfo(path, true);
        if (mAVInfo == null) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        width = mAVInfo.width;
        height = mAVInfo.height;
        int targetWidth, targetHeight;
        int totalBitrate;

        // 最大边大于1280进行降尺寸
        float ratio = 1;
        if (width > 1280 || height > 1280) {
            float ar = width > height ? width * 1.0f : height;
            // The ratio maps the longer side to 1280. For example, 2560x1440 gives a ratio of
            // 0.5 and a target of 1280x720.
            ratio = 1280 / ar;
        }
        targetWidth = (int) (width * ratio);
        targetHeight = (int) (height * ratio);

        // When videoRotation is not a multiple of 180, such as 90, the target's sides swap, so
        // 1280x720 becomes 720x1280.
        if (mAVInfo.videoRotation % 180 != 0) {
            int tmp = targetWidth;
            targetWidth = targetHeight;
            targetHeight = tmp;
        }

        // 最大边大于1280需要转码
        boolean scale = false;
        if (width > 1280 || height > 1280)
            scale = true;
        // frameCount over videoDuration, scaled by 1000, so 900 frames over 30000 gives 30. A zero
        // duration with frames gives Infinity, which the int cast turns into Integer.MAX_VALUE and
        // the check below lowers to 30. Zero frames over zero gives NaN, which casts to 0.
        int fps = (int) (1000.0f * mAVInfo.frameCount / mAVInfo.videoDuration);

        // 帧率大于30，降帧率
        if (fps > 30) {
            scale = true;
            fps = 30;
            // The estimate is 0.25 x fps x width x height at the target size, so 1280x720 at 30
            // gives 6,912,000.
            totalBitrate = VideoProcessor.estimateBitrate(targetWidth, targetHeight, fps);
        } else {
            totalBitrate = VideoProcessor.estimateBitrate(targetWidth, targetHeight, fps);
        }

        // 码率超过估算码率需要转码
        if (mAVInfo.videoBitRate > totalBitrate) {
            scale = true;
        }
        // 27：H.264
        if (mAVInfo.videoCodecId == 27 && !scale) {
            // 如果无需转码，直接转moov
            if (task.cancelled) {
                return;
            }
            if (callback != null) {
                path = VideoProcessor.remuxIfNeeded(path);
                callback.onSuccess(path, false);
            }
            return;
        }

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
        // The name is a timestamp to the second plus a random number from 0 to 9999; below, it is
        // appended to videoCacheDir with no separator added.
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                + String.format("%d", (int) (Math.random() * 10000.0f)) + ".mp4";

        if (task.cancelled) {
            return;
        }
        outputDir += fileName;
        VideoEncoder.Builder builder = new VideoEncoder.Builder(context);
        builder.setInputPath(path)
                .setOutputPath(outputDir)
                .setSize(targetWidth, targetHeight)
                .setBitrate(totalBitrate);
        builder.setFrameRate(fps);
        builder.setListener(new CompressListener(this, outputDir));
        VideoEncoder encoder = builder.setInputPath(path)
                .build();
        // Registered before the thread starts, so a cancel() from this point on both sets the flag
        // and reaches the encoder.
        task.setEncoder(encoder);
        try {
            new Thread(encoder).start();
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError();
            }
        }
    }
}
