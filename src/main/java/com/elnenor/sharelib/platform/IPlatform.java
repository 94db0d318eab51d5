package com.elnenor.sharelib.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnenor.sharelib.HelperCallback;
import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.listener.OAuthListener;
import com.elnenor.sharelib.listener.ShareListener;

/**
 * One share platform, as ShareImpl drives it: wired (callback, listeners, init), asked whether its
 * client is installed and whether it takes the media, then sent; its results come back through
 * the share listener, from handleIntent or onActivityResult where the client answers that way.
 */
public interface IPlatform {

    void checkAccountStatus(Activity activity, Runnable runnableIfAppInstalled, Runnable runnableIfAppNotInstalled);

    ErrorInfo checkMediaObj(Channel channel, MediaObj mediaObj);

    void destroy();

    Platform getPlatformType();

    void handleIntent(Intent intent, Object callback);

    Object handleShare(Activity activity, Channel channel, MediaObj mediaObj);

    void init(Context context);

    boolean isAppInstalled();

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void send(Activity activity, Channel channel, MediaObj mediaObj);

    void setHelperCallback(HelperCallback callback);

    void setOAuthListener(OAuthListener listener);

    void setShareListener(ShareListener listener);
}
