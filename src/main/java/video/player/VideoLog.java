package video.player;

import android.util.Log;

/** The community video player's log. */
public class VideoLog {
    public static void log(String message) {
        Log.d("VideoPlayer", message);
    }
}
