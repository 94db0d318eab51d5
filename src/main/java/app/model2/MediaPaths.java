/*
 * Builds and caches the directory and file paths used for intermediate media files and for the
 * final exported video. The video directory and the mix directory are static strings built lazily
 * on first use. The mix directory sits under the video directory and holds randomly named
 * temporary files until clearMixDir deletes it and resets the cached path. newConvertPath picks a
 * temporary file whose extension matches its input, and isUsableFile checks that a file exists, is
 * readable and is larger than a small minimum size.
 */
package app.model2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import app.config.AppConfig2;
import app.config2.PathConfig;
import app.util3.FileUtils2;

import cn.garmevio.exception.MyApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class MediaPaths {
    /**
     * video路径 所有文件夹
     */
    public static String videoDir;


    /**
     * The path is rebuilt from getVideoDir when mixDir is null or empty, which happens on first
     * use and after clearMixDir has reset it.
     */
    public static String getMixDir() {
        if (TextUtils.isEmpty(mixDir)) {
            MediaPaths.mixDir = getVideoDir() + File.separator + "mix";
        }
        return mixDir;
    }

    private static String mixDir;

    /**
     * 清空混音所用的临时文件夹
     */
    public static void clearMixDir() {
        if (mixDir != null && new File(mixDir).exists()) {
            FileUtils2.deleteFile(mixDir, false);
        }
        // mixDir is reset even when nothing was deleted, so the next getMixDir call rebuilds the
        // path from getVideoDir.
        mixDir = null;
    }

    /**
     * The directory is created before the name is returned so callers can write to it at once. ext
     * is appended as given, so it must include the dot: ".aac" yields mix/<random UUID>.aac, and
     * each call gives a distinct name.
     */
    public static String newTempFilePath(String ext) {
        mixDir = getMixDir();
        FileUtils2.makeDirs(mixDir);
        return mixDir + File.separator + UUID.randomUUID() + ext;
    }

    /**
     * 生成视频的转化临时路径
     */
    @SuppressLint("WrongConstant")
    public static String newConvertPath(String path) {
        if (TextUtils.isEmpty(path)) return null;
        String result = null;

        //获取扩展名
        String ext = null;
        // lastIndexOf keeps the dot, so "/a/b.song.mp3" gives ".mp3". A dot in a directory with
        // none in the file name gives a string such as ".x/file", which matches no case below.
        int ePos = path.lastIndexOf(".");
        if (ePos > -1) {
            try {
                ext = path.substring(ePos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only a path with no dot at all gets ".temp". Unlisted extensions such as ".ogg" leave
        // result null, and the comparisons are case-sensitive, so ".MP3" also returns null.
        if (null == ext) {
            result = newTempFilePath(".temp");
        } else if (".aac".equals(ext)) {
            result = newTempFilePath(".aac");
        } else if (".wav".equals(ext)) {
            result = newTempFilePath(".wav");
        } else if (".pcm".equals(ext)) {
            result = newTempFilePath(".pcm");
        } else if (".mp3".equals(ext)) {
            result = newTempFilePath(".mp3");
        } else if (".mp4".equals(ext)) {
            result = newTempFilePath(".mp4");
        } else if (".h264".equals(ext)) {
            result = newTempFilePath(".h264");
        } else if (".m4a".equals(ext)) {
            result = newTempFilePath(".m4a");
        }

        return result;
    }

    /**
     * 生成合成后视频输出路径
     */
    public static String newVideoOutputPath(Context context) {
        // The timestamp only goes down to seconds, so two calls within the same second return the
        // same path.
        String timeStr = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        String cacheDir = context.getExternalCacheDir().getAbsolutePath();
        String outputDir = cacheDir + File.separator + "video";
        FileUtils2.makeDirs(outputDir);
        String outputPath = outputDir + File.separator + PathConfig.appFolderName + "_" + timeStr + ".mp4";
        return outputPath;
    }

    /**
     * 得到video路径 所有文件夹
     *
     * @return video路径 所有文件夹
     */
    public static String getVideoDir() {
        // videoDir is public, so a value set elsewhere is kept. It is only rebuilt here when it is
        // null or empty.
        if (TextUtils.isEmpty(videoDir)) {
            videoDir = AppConfig2.getStorageDir(MyApplication.getInstance())
                    + "/.temp"
                    + "/video";
        }
        return videoDir;
    }

    //通过判断文件大小  多大算一个可用的文件
    public static boolean isUsableFile(String fPath) {
        if (!TextUtils.isEmpty(fPath)) {
            try {
                File f = new File(fPath);
                // The file must be strictly larger than 2 * 1024 = 2048 bytes. Any Throwable
                // raised by these checks makes the result false.
                if (f.exists() && f.canRead() && f.length() > 2 * 1024) {
                    return true;
                }
            } catch (Throwable t) {
            }
        }
        return false;
    }


}
