/*
 * Writes debug text to standard output or the Android warning log, but both methods return at once
 * while the private flag is false; a null message is printed as the text "null".
 */
package account;

import android.util.Log;

/**
 * 调试日志工具
 *
 * 默认关闭。
 */
public class DebugLog {

    private static boolean enabled = false;

    private static StringBuffer logBuffer = new StringBuffer();

    public static void print(String message) {
        if (!enabled) return;
        if (message == null) message = "null";
        System.out.println(message);
    }

    public static void warn(String tag, String message) {
        if (!enabled) return;
        if (message == null) message = "null";
        Log.w(tag, message);
    }
}
