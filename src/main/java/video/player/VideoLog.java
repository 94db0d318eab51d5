package video.player;

import android.util.Log;

/**
 * Debug log of the video player's state changes.
 */
public class VideoLog {
    private static final String TAG = "VideoPlayer";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
