package app.model2;

import android.graphics.Bitmap;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;

/**
 * Facts of a media file (size, duration, audio) read through AVUtils; a file that can't be read
 * gives an empty AVInfo and durations of 0.
 */
public class AudioUtils {
    public static AVInfo getAVInfo(String path, boolean fullScan) {
        AVInfo info = new AVInfo();
        AVUtils.avInfo(path, info, fullScan);
        return info;
    }

    public static int getDuration(String path) {
        return (int) getAVInfo(path, false).duration;
    }

    public static int getAudioDuration(String path) {
        return (int) getAVInfo(path, false).audioDuration;
    }

    public static float getDurationSeconds(String path) {
        return getDuration(path) / 1000f;
    }

    /** The video's first frame. */
    public static Bitmap decodeThumbnail(String path) {
        return AVUtils.avDecodeOneFrame(path, 0);
    }
}
