package video.player;

import android.util.Log;

/** The video player's state log. */
public class VideoLog {
    public static void log(String message) {
        Log.d("VideoPlayer", message);
    }
}
