package app.model2;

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
}
