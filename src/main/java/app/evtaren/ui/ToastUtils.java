package app.evtaren.ui;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class ToastUtils {

    /**
     * One shared Toast is reused, so a new message replaces the one showing instead of queueing.
     * It is built from the application context of the first context passed.
     */
    private static Toast toast;

    private static void ensureToast(Context context) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(Context context, @StringRes int resId) {
        if (enabled) {
            ensureToast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(resId);
            toast.show();
        }
    }

    public static void showText(Context context, CharSequence text) {
        if (enabled) {
            ensureToast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(text);
            toast.show();
        }
    }

    /** Hides the message showing, if any. */
    public static void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * When false, both show methods do nothing.
     */
    public static boolean enabled = true;
}
