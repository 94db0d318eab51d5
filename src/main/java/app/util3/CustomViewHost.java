package app.util3;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Where a web page's full-screen view (a playing video) goes: the activity whose orientation it
 * turns, the layout it is added to and the top bar hidden while it shows.
 */
public class CustomViewHost {

    public final View topBar;
    private final Activity activity;
    private final ViewGroup container;

    public CustomViewHost(Activity activity, ViewGroup container, View topBar) {
        this.activity = activity;
        this.container = container;
        this.topBar = topBar;
    }

    public int getRequestedOrientation() {
        return activity.getRequestedOrientation();
    }

    public void setRequestedOrientation(int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    public void addView(View view) {
        container.addView(view);
    }

    public void removeView(View view) {
        container.removeView(view);
    }
}
