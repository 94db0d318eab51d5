package ui;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with a view of its own: a plain text view until the caller sets another.
 */
public class CustomToast extends Toast {

    public CustomToast(Context context) {
        super(context);
    }

    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        CustomToast toast = new CustomToast(context);
        TextView view = new TextView(context);
        view.setText(text);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }

    public static void show(Context context, CharSequence text, int duration) {
        makeText(context, text, duration).show();
    }
}
