package video.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The community video player's helpers: the activity it plays in, full screen, the screen's
 * brightness, and the position each video was left at.
 */
public class PlayerUtils {
    private static final String POSITIONS = "video_play_position";

    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    public static void enterFullScreen(Context context) {
        getActivity(context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void exitFullScreen(Context context) {
        getActivity(context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** The system brightness, 0 to 255. */
    public static float getScreenBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public static void savePlayPosition(Context context, String url, long position) {
        if (url == null) return;
        prefs(context).edit().putLong(url, position).apply();
    }

    public static long getPlayPosition(Context context, String url) {
        return url == null ? 0 : prefs(context).getLong(url, 0);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(POSITIONS, Context.MODE_PRIVATE);
    }
}
