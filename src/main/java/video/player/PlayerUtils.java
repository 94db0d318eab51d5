package video.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The video player's helpers: the page's activity, full screen on and off, the screen brightness,
 * and the position each video was left at (kept per URL).
 */
public class PlayerUtils {
    private static final String POSITIONS = "video_play_positions";

    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void enterFullScreen(Context context) {
        Activity activity = getActivity(context);
        if (activity != null) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void exitFullScreen(Context context) {
        Activity activity = getActivity(context);
        if (activity != null) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** 0 to 255, the system setting. */
    public static float getScreenBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public static void savePlayPosition(Context context, String url, long position) {
        context.getSharedPreferences(POSITIONS, Context.MODE_PRIVATE).edit().putLong(url, position).apply();
    }

    public static long getPlayPosition(Context context, String url) {
        return context.getSharedPreferences(POSITIONS, Context.MODE_PRIVATE).getLong(url, 0);
    }
}
