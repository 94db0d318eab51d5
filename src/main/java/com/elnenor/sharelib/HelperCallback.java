package com.elnenor.sharelib;

import android.content.Context;
import android.os.Handler;

import com.elnenor.sharelib.platform.Channel;

/**
 * What a platform asks of the share entry (ShareImpl): its context, its worker threads, its UI
 * thread and the message tips.
 */
public interface HelperCallback {

    void execute(Runnable runnable);

    Context getAppContext();

    Handler getHandler();

    void hideMsgTip(Channel channel);

    void runOnUIThread(Runnable runnable);

    void showMsgTip(Channel channel, String tip);
}
