package video.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Helpers of the video player: the activity behind a view's context, full-screen window flags,
 * the screen brightness, and each video's last play position (kept by url).
 */
public class PlayerUtils {
    private static final String POSITIONS = "video_play_positions";

    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void enterFullScreen(Context context) {
        Activity activity = getActivity(context);
        if (activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) bar.hide();
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void exitFullScreen(Context context) {
        Activity activity = getActivity(context);
        if (activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) bar.show();
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** The system brightness, 0..255 (255 when it can't be read). */
    public static float getScreenBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public static void savePlayPosition(Context context, String url, long position) {
        context.getSharedPreferences(POSITIONS, Context.MODE_PRIVATE).edit().putLong(url, position).apply();
    }

    public static long getPlayPosition(Context context, String url) {
        return context.getSharedPreferences(POSITIONS, Context.MODE_PRIVATE).getLong(url, 0L);
    }
}
