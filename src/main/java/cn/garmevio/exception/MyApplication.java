package cn.garmevio.exception;

import android.app.Application;

/**
 * The app's Application (named in the manifest): the application context that code without a
 * context of its own reaches through getInstance.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
