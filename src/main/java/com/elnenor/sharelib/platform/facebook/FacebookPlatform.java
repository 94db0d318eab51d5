/*
 * Shares a MediaObj to Facebook through the Facebook SDK's ShareDialog and reports the outcome to
 * the inherited share listener. init sets up the SDK once from the platform info and creates the
 * callback manager, so it must run before send, which registers each dialog's callback with that
 * manager. checkMediaObj validates link, image and video requests up front and hands every other
 * kind to the base class. send builds link, photo or video content for those same three kinds and
 * fails any other kind. The constructor rejects platform info whose app id is the literal
 * "placeholder".
 */
package com.elnenor.sharelib.platform.facebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.elnenor.sharelib.content.MediaContentType;
import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.PlatformInfo;
import com.elnenor.sharelib.info.ResultInfo;
import com.elnenor.sharelib.platform.BasePlatform;
import com.elnenor.sharelib.platform.Channel;
import com.elnenor.sharelib.platform.Platform;
import com.elnenor.sharelib.utils.ShareFileUtils;
import com.elnenor.sharelib.utils.ShareUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;

public class FacebookPlatform extends BasePlatform {

    /**
     * Package name that isAppInstalled looks for to tell whether the Facebook app is on the
     * device.
     */
    private static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";

    /**
     * Created in init; send registers each dialog's callback with it, so init must have run first.
     */
    private CallbackManager mCallbackManager;

    /**
     * Replaced on every send; each callback captures the channel of its own send and reports
     * results against that channel.
     */
    private FacebookCallback mFacebookCallback;

    public FacebookPlatform(PlatformInfo platformInfo) {
        super(platformInfo);
        // Validation runs in the constructor, so no instance is ever created with a placeholder
        // app id.
        checkPlatformInfo();
    }

    @Override
    public ErrorInfo checkMediaObj(Channel channel, MediaObj mediaObj) {
        // Unknown codes map to UNKNOWN and go through the default branch to the base check.
        MediaContentType contentType = MediaContentType.getType(mediaObj.getContentType());
        switch (contentType) {
            case TEXT_LINK:
                if (TextUtils.isEmpty(mediaObj.getContent())) {
                    // Content is checked before the link, so a request that lacks both reports
                    // code 17.
                    return new ErrorInfo(17, "内容为空");
                }
                if (TextUtils.isEmpty(mediaObj.getLink())) {
                    return new ErrorInfo(18, "链接为空");
                }
                break;
            case IMAGE:
                // Only checks that a file exists at the path; whether it decodes as an image is
                // found out later, in send.
                if (!ShareFileUtils.isFileExists(mediaObj.getPath())) {
                    return new ErrorInfo(19, "图片路径为空");
                }
                break;
            case VIDEO:
                if (!ShareFileUtils.isFileExists(mediaObj.getPath())) {
                    return new ErrorInfo(19, "视频路径为空");
                }
                break;
            default:
                return super.checkMediaObj(channel, mediaObj);
        }
        // Null means the request passed validation.
        return null;
    }

    @Override
    protected void checkPlatformInfo() {
        // Calling equals on the constant means a null app id passes this check instead of throwing
        // here.
        if ("placeholder".equals(mPlatformInfo.getAppId())) {
            throw new IllegalArgumentException("app id is illegal");
        }
    }

    @Override
    public Platform getPlatformType() {
        return Platform.FACEBOOK;
    }

    @Override
    public void init(Context context) {
        // Only the first set-up configures the SDK; later calls keep the existing values. The app
        // secret is passed as the client token, and the callback url as the application name.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.setApplicationId(mPlatformInfo.getAppId());
            FacebookSdk.setClientToken(mPlatformInfo.getAppSecret());
            FacebookSdk.setApplicationName(mPlatformInfo.getCallbackUrl());
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }
        // A new manager is made on every init call, even when the SDK was already initialized.
        mCallbackManager = CallbackManager.Factory.create();
    }

    @Override
    public boolean isAppInstalled() {
        return ShareUtils.isAppInstalled(mHelperCallback.getAppContext(), FACEBOOK_PACKAGE_NAME);
    }

    @Override
    public void send(Activity activity, final Channel channel, MediaObj mediaObj) {
        MediaContentType contentType = MediaContentType.getType(mediaObj.getContentType());
        ShareContent content = null;
        Class contentClass = null;
        // The default branch is written first, but Java still routes TEXT_LINK, IMAGE and VIDEO to
        // their own cases; every other kind, including text-only and mini-program kinds, fails
        // with 4098.
        switch (contentType) {
            default:
                mShareListener.onFail(channel, new ErrorInfo(4098, "不支持的分享类型"));
                return;
            case TEXT_LINK:
                // The content string is sent as the share's ref value; only the link becomes the
                // shared url.
                ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(mediaObj.getLink()))
                        .setRef(mediaObj.getContent())
                        .build();
                content = shareLinkContent;
                contentClass = ShareLinkContent.class;
                break;
            case IMAGE:
                // Decoding returns null for a file that cannot be read or is not an image; this is
                // reported as code 23 before any dialog opens.
                Bitmap bitmap = BitmapFactory.decodeFile(mediaObj.getPath());
                if (bitmap == null) {
                    mShareListener.onFail(channel, new ErrorInfo(23, "图片获取失败"));
                    return;
                }
                SharePhoto sharePhoto = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();
                // Photo content takes a list, so the single decoded bitmap becomes a one-item
                // list.
                ArrayList<SharePhoto> photos = new ArrayList<>();
                photos.add(sharePhoto);
                SharePhotoContent shareImageContent = new SharePhotoContent.Builder()
                        .setPhotos(photos)
                        .build();
                content = shareImageContent;
                contentClass = SharePhotoContent.class;
                break;
            case VIDEO:
                // 只接受本地存储路径，其他路径不分享
                String path = mediaObj.getPath();
                Uri uri = null;
                if (path.startsWith("/storage")) {
                    uri = Uri.parse("file://" + path);
                } else if (path.startsWith("file:///storage")) {
                    uri = Uri.parse(path);
                }
                if (uri != null) {
                    ShareVideo shareVideo = new ShareVideo.Builder()
                            .setLocalUrl(uri)
                            .build();
                    ShareVideoContent shareVideoContent = new ShareVideoContent.Builder()
                            .setVideo(shareVideo)
                            .build();
                    content = shareVideoContent;
                    contentClass = ShareVideoContent.class;
                } else {
                    mShareListener.onFail(channel, new ErrorInfo(4098, "不支持的分享类型"));
                    return;
                }
                break;
        }
        // Every case that reaches this point sets both values, since each other branch returns
        // early.
        if (contentClass != null && content != null) {
            mFacebookCallback = new FacebookCallback<Sharer.Result>() {
                @Override
                public void onCancel() {
                    // Cancel is reported as a failure with code 4097, kept apart from errors
                    // (4098); success carries code 4096.
                    mShareListener.onFail(channel, new ErrorInfo(4097, "cancel"));
                }

                @Override
                public void onError(FacebookException error) {
                    mShareListener.onFail(channel, new ErrorInfo(4098, error.toString()));
                }

                @Override
                public void onSuccess(Sharer.Result result) {
                    mShareListener.onSuccess(channel, new ResultInfo(4096));
                }
            };
            // 使用ShareDialog分享
            ShareDialog shareDialog = new ShareDialog(activity);
            // Results reach this callback through mCallbackManager, the manager created in init.
            shareDialog.registerCallback(mCallbackManager, mFacebookCallback);
            // canShow is checked against the content's class; if the dialog cannot present that
            // kind, code 23 is reported instead of showing it.
            if (ShareDialog.canShow(contentClass)) {
                shareDialog.show(content);
            } else {
                mShareListener.onFail(channel, new ErrorInfo(23, "content illegal"));
            }
        }
    }
}
