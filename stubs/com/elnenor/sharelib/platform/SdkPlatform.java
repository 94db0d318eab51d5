/*
 * Stand-in for the WeChat, QQ, Weibo, Twitter and Instagram share SDKs, which can't be had here
 * (PlatformFactory makes it for those platforms). Like those SDKs it needs the platform's client
 * app on the device (without it ShareImpl reports code 5), hands the share to that app, and
 * reports what the app answers: WeChat answers through the app's wxapi.WXEntryActivity (extra
 * "errCode": 0 sent, -2 cancelled, anything else failed), the others through onActivityResult
 * (RESULT_OK sent, RESULT_CANCELED cancelled). Nothing is reported before the app answers.
 */
package com.elnenor.sharelib.platform;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.PlatformInfo;
import com.elnenor.sharelib.info.ResultInfo;
import com.elnenor.sharelib.utils.ShareUtils;

import java.io.File;

public class SdkPlatform extends BasePlatform {

    public static final int REQUEST_CODE = 0x5A00;
    public static final String EXTRA_ERR_CODE = "errCode";

    private final Platform platform;
    /** The channel of the share the client app has not answered yet. */
    private Channel pending;

    public SdkPlatform(Platform platform, PlatformInfo platformInfo) {
        super(platformInfo);
        this.platform = platform;
    }

    @Override
    public Platform getPlatformType() {
        return platform;
    }

    @Override
    public boolean isAppInstalled() {
        return ShareUtils.isAppInstalled(mHelperCallback.getAppContext(), platform.getClientPackage());
    }

    @Override
    public void send(Activity activity, Channel channel, MediaObj mediaObj) {
        String type;
        switch (com.elnenor.sharelib.content.MediaContentType.getType(mediaObj.getContentType())) {
            case TEXT:
            case TEXT_LINK:
                type = "text/plain";
                break;
            case TEXT_IMAGE:
            case IMAGE:
                type = "image/*";
                break;
            case TEXT_IMAGE_GIF:
            case IMAGE_GIF:
                type = "image/gif";
                break;
            case VIDEO:
                type = "video/*";
                break;
            default:
                mShareListener.onFail(channel, new ErrorInfo(4098, "不支持的分享类型"));
                return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(platform.getClientPackage()).setType(type);
        String text = TextUtils.isEmpty(mediaObj.getLink()) ? mediaObj.getContent()
                : (mediaObj.getContent() != null ? mediaObj.getContent() + " " : "") + mediaObj.getLink();
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (mediaObj.getTitle() != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, mediaObj.getTitle());
        }
        if (!TextUtils.isEmpty(mediaObj.getUri())) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(mediaObj.getUri()));
        } else if (!TextUtils.isEmpty(mediaObj.getPath())) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mediaObj.getPath())));
        }
        intent.putExtra("appId", mPlatformInfo.getAppId());
        intent.putExtra("channel", channel.getName());
        pending = channel;
        try {
            if (platform == Platform.WEIXIN) {
                activity.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, REQUEST_CODE + platform.getId());
            }
        } catch (ActivityNotFoundException e) {
            pending = null;
            mShareListener.onFail(channel, new ErrorInfo(4098, e.toString()));
        }
    }

    @Override
    public void handleIntent(Intent intent, Object callback) {
        if (platform == Platform.WEIXIN && intent != null && intent.hasExtra(EXTRA_ERR_CODE)) {
            report(intent.getIntExtra(EXTRA_ERR_CODE, -1));
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE + platform.getId()) {
            report(resultCode == Activity.RESULT_OK ? 0 : resultCode == Activity.RESULT_CANCELED ? -2 : resultCode);
        }
    }

    private void report(int errCode) {
        Channel channel = pending;
        pending = null;
        if (channel == null || mShareListener == null) {
            return;
        }
        if (errCode == 0) {
            mShareListener.onSuccess(channel, new ResultInfo(4096));
        } else if (errCode == -2) {
            mShareListener.onFail(channel, new ErrorInfo(4097, "cancel"));
        } else {
            mShareListener.onFail(channel, new ErrorInfo(4098, "errCode " + errCode));
        }
    }
}
