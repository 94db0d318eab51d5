/*
 * Keeps one lazily created Manager and a static Callback2, and exposes entry points that take an
 * activity or context, an id, and either campaign settings or a fallback listener.
 */
package app.manager;

import android.app.Activity;
import android.content.Context;

import app.sites.LoginPage;
import ads.AdHelper;

public class Manager {

    private static Manager instance;

    /**
     * Static and set independently of the instance, so it survives releaseInstance.
     */
    private static Callback2 callback;

    public static void releaseInstance() {
        if (instance != null) {
            // Releases but keeps the reference, so a later getInstance returns this same object.
            instance.release();
        }
    }

    public static Manager getInstance() {
        if (instance == null) {
            instance = new Manager();
        }
        return instance;
    }

    public static void setCallback(Callback2 c) {
        callback = c;
    }

    public void release() {
    }

    private Manager() {
    }

    public interface Callback2 {
    }

    public void prepare(final Activity activity, final String id, final LoginPage.CampaignSettings adSettings) {

    }

    public void show(Activity activity, final String id, LoginPage.CampaignSettings adSettings) {

    }

    public void showWithFallback(final Activity activity, final String id, final boolean preload, AdHelper.AdListener fallback) {

    }

    public void preload(final Context activity, final String id, final AdHelper.AdListener fallback) {

    }

    public void display(Activity activity, final String id, LoginPage.CampaignSettings adSettings) {

    }

}
