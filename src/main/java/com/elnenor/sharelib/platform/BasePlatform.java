package com.elnenor.sharelib.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elnenor.sharelib.HelperCallback;
import com.elnenor.sharelib.content.MediaContentType;
import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.PlatformInfo;
import com.elnenor.sharelib.listener.OAuthListener;
import com.elnenor.sharelib.listener.ShareListener;
import com.elnenor.sharelib.utils.ShareFileUtils;

/**
 * What the platforms share: their keys, the entry's callback and the listeners, and the media
 * checks every platform makes (codes 16 unsupported type, 17 no text, 18 no link, 19 no file).
 */
public abstract class BasePlatform implements IPlatform {

    protected PlatformInfo mPlatformInfo;
    protected HelperCallback mHelperCallback;
    protected ShareListener mShareListener;
    protected OAuthListener mOAuthListener;

    public BasePlatform(PlatformInfo platformInfo) {
        mPlatformInfo = platformInfo;
    }

    /** A platform refuses keys it can't work with by throwing IllegalArgumentException. */
    protected void checkPlatformInfo() {
    }

    @Override
    public void checkAccountStatus(Activity activity, Runnable runnableIfAppInstalled, Runnable runnableIfAppNotInstalled) {
        Runnable next = isAppInstalled() ? runnableIfAppInstalled : runnableIfAppNotInstalled;
        if (next != null) {
            next.run();
        }
    }

    @Override
    public ErrorInfo checkMediaObj(Channel channel, MediaObj mediaObj) {
        switch (MediaContentType.getType(mediaObj.getContentType())) {
            case TEXT:
                return TextUtils.isEmpty(mediaObj.getContent()) ? new ErrorInfo(17, "内容为空") : null;
            case TEXT_LINK:
                if (TextUtils.isEmpty(mediaObj.getLink())) {
                    return new ErrorInfo(18, "链接为空");
                }
                return null;
            case TEXT_IMAGE:
            case TEXT_IMAGE_GIF:
                if (TextUtils.isEmpty(mediaObj.getContent())) {
                    return new ErrorInfo(17, "内容为空");
                }
                return ShareFileUtils.isFileExists(mediaObj.getPath()) ? null : new ErrorInfo(19, "图片路径为空");
            case IMAGE:
            case IMAGE_GIF:
            case VIDEO:
                return ShareFileUtils.isFileExists(mediaObj.getPath()) ? null : new ErrorInfo(19, "文件路径为空");
            default:
                return new ErrorInfo(16, "不支持的分享类型");
        }
    }

    @Override
    public void destroy() {
        mShareListener = null;
        mOAuthListener = null;
        mHelperCallback = null;
    }

    @Override
    public void handleIntent(Intent intent, Object callback) {
    }

    @Override
    public Object handleShare(Activity activity, Channel channel, MediaObj mediaObj) {
        return null;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void setHelperCallback(HelperCallback callback) {
        mHelperCallback = callback;
    }

    @Override
    public void setOAuthListener(OAuthListener listener) {
        mOAuthListener = listener;
    }

    @Override
    public void setShareListener(ShareListener listener) {
        mShareListener = listener;
    }
}
