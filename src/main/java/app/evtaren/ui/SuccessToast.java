/*
 * Shows a message view centred over an Activity's window for a set time by adding it to the
 * window's decor view, then removing it after duration milliseconds. make inflates the view and
 * stores the text and duration, and show adds the view at once. The removal is posted on the toast
 * view itself.
 */
package app.evtaren.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.R;

import app.util3.ScreenUtils;

public class SuccessToast {
    private TextView messageView;

    private int duration;

    private View toastView;
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            // A view can have only one parent, so show must not be called again before
            // hideRunnable has removed the view.
            decorView.addView(toastView, layoutParams);
            toastView.postDelayed(hideRunnable, duration);
        }
    };
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            decorView.removeView(toastView);
        }
    };

    private Context context;

    private FrameLayout decorView;
    private FrameLayout.LayoutParams layoutParams;

    /**
     * The decor view exists only for an Activity's window, hence the type check. The toast is a
     * fixed ScreenUtils.scale(200) by scale(194), centred.
     */
    private SuccessToast(Context context) {
        if (!(context instanceof Activity)) {
            throw new RuntimeException("The context must be the activity instance");
        }
        this.context = context;
        toastView = LayoutInflater.from(context).inflate(R.layout.evtaren_success_toast, null);
        messageView = (TextView) toastView.findViewById(R.id.tv_message);
        decorView = (FrameLayout) ((Activity) this.context).getWindow().getDecorView();
        layoutParams = new FrameLayout.LayoutParams(ScreenUtils.scale(200), ScreenUtils.scale(194));
        layoutParams.gravity = Gravity.CENTER;
    }

    /**
     * messageRes is set as literal text, and duration is in milliseconds because it is passed to
     * postDelayed.
     */
    public static SuccessToast make(Context context, String messageRes, int duration) {
        SuccessToast toast = new SuccessToast(context);
        toast.messageView.setText(messageRes);
        toast.duration = duration;
        return toast;
    }

    /**
     * Runs the add straight away rather than posting it, so it must be called on the UI thread.
     */
    public void show() {
        showRunnable.run();
    }
}
