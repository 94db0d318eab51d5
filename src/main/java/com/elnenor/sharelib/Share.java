package com.elnenor.sharelib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.listener.ShareListener;
import com.elnenor.sharelib.platform.Channel;

/**
 * The share entry the pages call: the app-wide ShareImpl, sent from the page's context (the
 * activity that holds it).
 */
public final class Share {

    private static final Share sInstance = new Share();

    private Share() {
    }

    public static Share getInstance() {
        return sInstance;
    }

    /** The listener gets the result of the next send only (ShareImpl keeps one). */
    public Share addShareListener(ShareListener listener) {
        ShareImpl.getInstance().addShareListener(listener);
        return this;
    }

    public void send(Context context, Channel channel, MediaObj media) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        ShareImpl.getInstance().send(context instanceof Activity ? (Activity) context : null, channel, media);
    }
}
