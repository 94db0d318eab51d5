/*
 * Uploads one or two local files to object storage, then asks a server for a share link built from
 * their URLs, reporting progress and the result through a listener. The constructor picks a mode
 * from the credentials and calls start. start uploads whatever is still missing through
 * uploadFile. Those upload callbacks fill imageUrl and videoUrl, then call requestShareLink
 * directly or through tryFinish. busy blocks overlapping runs, the done flags and URL fields carry
 * state between callbacks, and a returned link is cached in shareLink so later start calls answer
 * at once; subclasses supply the token provider and user details.
 */
package cn.garmevio.storagesystemlibs;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.File;

import org.json.JSONObject;

import app.handler.ValueHandler;
import app.util3.FileUtils2;
import app.util3.HttpClient;
import api.ApiRequest;

public abstract class AbsShareUploader {
    /**
     * Set when an upload or link request begins and cleared when it fails or the link request
     * thread ends; while it is set, start returns without doing anything.
     */
    protected boolean busy;
    protected AppInfoProvider item;
    protected ValueHandler<ShareListener2> listener;
    protected Context context;
    protected StsCredentials config;
    /**
     * 0 makes every start report failure. 1 uploads only the file whose path is config.bucketName.
     * 2 uploads config.bucketName as the image and config.endpoint as the video.
     */
    protected int mode;

    public AbsShareUploader(Context context, StsCredentials config, AppInfoProvider item, ValueHandler<ShareListener2> listener) {
        this.context = context;
        this.config = config;
        this.item = item;
        this.listener = listener;

        // mode stays 0 when config is null or bucketName is empty, and start then reports
        // failure. Mode 2 needs both paths set.
        if(config != null){
            // For example bucketName set with endpoint empty gives mode 1, and both set gives mode
            // 2.
            String bucketName = config.bucketName;
            if(bucketName != null && bucketName.length() > 0){
                String endpoint = config.endpoint;
                if(endpoint != null && endpoint.length() > 0){
                    mode = 2;
                } else{
                    mode = 1;
                }
            }
        }

        // start runs inside this constructor, so a subclass's createTokenProvider is called before
        // the subclass constructor body has assigned its own fields.
        start();
    }

    /**
     * Wraps a local path in a StorageItem with the server callback turned off and hands it to
     * AliyunStorage, which starts its upload thread at once and reports to listener on the main
     * thread.
     */
    protected static void uploadFile(Context context, String filePath, StorageApi api, AliyunStorage.UploadListener listener) {
        StorageItem item = new StorageItem();
        item.photoPath = filePath;
        item.callbackEnabled = false;
        String suffix = HttpClient.getFileSuffix(filePath);
        // Only a path without a suffix gets one here; otherwise item.suffix stays null and
        // UploadRunnable takes the suffix from the path itself.
        if(suffix == null || suffix.length() <= 0){
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the header to learn the MIME type, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            String mimeType = options.outMimeType;
            if(mimeType != null && mimeType.length() > 0){
                if(options.outMimeType.contains("jpeg")){
                    item.suffix = ".jpg";
                } else if(options.outMimeType.contains("png")){
                    item.suffix = ".png";
                } else if(options.outMimeType.contains("gif")){
                    item.suffix = ".gif";
                }
            }
            // Anything not decoded as a jpeg, png or gif, including a file BitmapFactory cannot
            // read, is given the mp4 suffix.
            if(item.suffix == null){
                item.suffix = ".mp4";
            }
        }
        new AliyunStorage(context, item, listener, api);
    }

    /**
     * Once non-empty, start reports it as success without uploading or requesting again.
     */
    protected String shareLink;
    /**
     * Progress stays within 0..99 while work runs, and 100 is sent just before onSuccess.
     */
    public interface ShareListener2 {
        void onProgress(int prog);
        void onSuccess(String url);
        void onFailure();
    }
    protected String imageUrl;
    protected String videoUrl;
    /**
     * Set true when the matching upload has ended either way; the URL field tells success
     * (non-empty) from failure (null).
     */
    protected boolean imageDone = false;
    protected boolean videoDone = false;

    /**
     * Percent values 0..100 for each upload in mode 2, combined by notifyProgress.
     */
    protected float imageProgress;
    protected float videoProgress;

    /**
     * Acts only once both parts are done. It needs both URLs to request the link; otherwise it
     * clears busy so start can retry. In mode 2 the upload that finishes second triggers it.
     */
    protected void tryFinish() {
        if(imageDone && videoDone){
            if(imageUrl != null && imageUrl.length() > 0
                    && videoUrl != null && videoUrl.length() > 0){
                requestShareLink();
            } else{
                busy = false;
                notifyFailure();
            }
        }
    }

    protected void notifyFailure() {
        if(listener != null){
            ShareListener2 l = listener.get();
            if(l != null){
                l.onFailure();
            }
        }
    }

    protected void notifyProgress() {
        if(listener != null){
            ShareListener2 l = listener.get();
            if(l != null){
                // 图片占20%，视频占80%
                int prog = (int) (imageProgress * 0.2f + videoProgress * 0.8f);
                // Capped so that 100 is only ever sent together with success in requestShareLink.
                if(prog >= 100){
                    prog = 99;
                }
                l.onProgress(prog);
            }
        }
    }

    public void start() {
        if(busy){
            return;
        }
        if(shareLink != null && shareLink.length() > 0){
            if(listener != null){
                ShareListener2 l = listener.get();
                if(l != null){
                    l.onSuccess(shareLink);
                }
            }
            return;
        }
        // Recomputed from the URLs, so a retry after a partial failure re-uploads only the part
        // that still has no URL.
        imageDone = imageUrl != null && imageUrl.length() > 0;
        videoDone = videoUrl != null && videoUrl.length() > 0;
        switch(mode){
            default:{
                notifyFailure();
            } break;
            case 1:{
                // In mode 1 a URL kept from an earlier run goes straight to the link request.
                if(imageDone){
                    busy = true;
                    requestShareLink();
                } else{
                    // Here bucketName holds a local file path; a missing file fails at once
                    // without setting busy.
                    if(config.bucketName != null && new File(config.bucketName).exists()){
                        busy = true;
                        uploadFile(context, config.bucketName, createTokenProvider(context, config), new AliyunStorage.UploadListener(){
                            @Override
                            public void onProgress(int current, int total, StorageItem item) {
                                if(listener != null){
                                    ShareListener2 l = listener.get();
                                    if(l != null){
                                        // For example 512 of 2048 bytes gives 25.
                                        int prog = (int) ((float) current / total * 100f);
                                        if(prog >= 100){
                                            prog = 99;
                                        }
                                        l.onProgress(prog);
                                    }
                                }
                            }

                            @Override
                            public void onUploaded(StorageItem item) {
                                imageUrl = item.photoUrl;
                                imageDone = true;
                                // busy stays true until the link request thread finishes.
                                requestShareLink();
                            }

                            @Override
                            public void onFinished(StorageItem item) {
                                // Failure clears busy so a later start can retry the upload.
                                imageUrl = null;
                                imageDone = true;
                                busy = false;
                                notifyFailure();
                            }

                            @Override
                            public void onFailed(StorageItem item) {
                                imageUrl = null;
                                imageDone = true;
                                busy = false;
                                notifyFailure();
                            }
                        });
                    } else{
                        notifyFailure();
                    }
                }
            } break;
            case 2:{
                // Both files must exist, even when one of them already has a URL from an earlier
                // run.
                if(config.bucketName != null && new File(config.bucketName).exists()
                        && config.endpoint != null && new File(config.endpoint).exists()){
                    busy = true;
                    // With both URLs known from a prior run, only the link is requested.
                    if(imageDone && videoDone){
                        requestShareLink();
                    } else{
                        // The two uploads run in parallel; each callback marks its part done and
                        // tryFinish waits for the other.
                        if(!imageDone){
                            uploadFile(context, config.bucketName, createTokenProvider(context, config), new AliyunStorage.UploadListener() {
                                @Override
                                public void onProgress(int current, int total, StorageItem item) {
                                    imageProgress = (float) current / total * 100f;
                                    notifyProgress();
                                }

                                @Override
                                public void onUploaded(StorageItem item) {
                                    imageUrl = item.photoUrl;
                                    imageDone = true;
                                    tryFinish();
                                }

                                @Override
                                public void onFinished(StorageItem item) {
                                    // A failed part still counts as done but has no URL, so
                                    // tryFinish reports failure once the other part ends.
                                    imageUrl = null;
                                    imageDone = true;
                                    tryFinish();
                                }

                                @Override
                                public void onFailed(StorageItem item) {
                                    imageUrl = null;
                                    imageDone = true;
                                    tryFinish();
                                }
                            });
                        }
                        if(!videoDone){
                            uploadFile(context, config.endpoint, createTokenProvider(context, config), new AliyunStorage.UploadListener() {
                                @Override
                                public void onProgress(int current, int total, StorageItem item) {
                                    videoProgress = (float) current / total * 100f;
                                    notifyProgress();
                                }

                                @Override
                                public void onUploaded(StorageItem item) {
                                    videoUrl = item.photoUrl;
                                    videoDone = true;
                                    tryFinish();
                                }

                                @Override
                                public void onFinished(StorageItem item) {
                                    videoUrl = null;
                                    videoDone = true;
                                    tryFinish();
                                }

                                @Override
                                public void onFailed(StorageItem item) {
                                    videoUrl = null;
                                    videoDone = true;
                                    tryFinish();
                                }
                            });
                        }
                    }
                } else{
                    notifyFailure();
                }
            } break;
        }
    }

    /**
     * Provides the StorageApi that fetches upload credentials; it is called once for each upload
     * started.
     */
    protected abstract AbsStorageApi createTokenProvider(Context context, StsCredentials config);

    /**
     * Each of these user getters may return null, in which case the matching field is left out of
     * the link request.
     */
    protected abstract String getUserId(Context context);

    protected abstract String getUserName(Context context);

    protected abstract String getUserPhone(Context context);

    protected abstract String getUserSex(Context context);

    /**
     * Builds the request body on the calling thread, then sends it from a new thread and delivers
     * the result back through listener.post.
     */
    protected void requestShareLink(){
        try{
            final JSONObject params = new JSONObject();
            // StsCredentials fields go out under the server's parameter names: accessKeySecret as
            // channel, securityToken as statistic_id, and expireIn as extend.
            params.put("channel", config.accessKeySecret);
            params.put("statistic_id", config.securityToken);
            params.put("img", imageUrl);
            String userId = getUserId(context);
            if(userId != null){
                params.put("user_id", userId);
            }
            String name = getUserName(context);
            if(name != null){
                params.put("name", name);
            }
            String sex = getUserSex(context);
            if(sex != null){
                params.put("sex", sex);
            }
            String phone = getUserPhone(context);
            if(phone != null){
                params.put("phone", phone);
            }
            params.put("ip", FileUtils2.getIpAddress());
            params.put("app_name", item.getAppName());
            // In mode 1 videoUrl is null, and JSONObject.put with a null value removes the key, so
            // video_url is not sent.
            params.put("video_url", videoUrl);
            // is_video is 1 only in mode 2.
            params.put("is_video", mode == 2 ? 1 : 0);
            String expire_in = config.expireIn;
            if(expire_in != null){
                params.put("extend", expire_in);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        String appId = config.accessKeyId;
                        // An empty accessKeyId falls back to the app id from the AppInfoProvider.
                        if(appId == null || appId.length() <= 0){
                            appId = item.getAppId();
                        }
                        byte[] bytes = ApiRequest.postWithAppId(
                                appId,
                                item.getAppVersion(),
                                item.getAppName(),
                                false,
                                item.getUserToken(),
                                params,
                                null,
                                null
                        );
                        String response = new String(bytes);
                        JSONObject json = new JSONObject(response);
                        // The link is read from data.ret_data.share_link; a missing key throws and
                        // ends in the failure branch below.
                        json = json.getJSONObject("data").getJSONObject("ret_data");
                        final String link = json.getString("share_link");
                        // Cached so a later start returns it without another request.
                        shareLink = link;
                        if(listener != null){
                            // Callbacks are handed to listener.post instead of being called on
                            // this worker thread.
                            listener.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(listener != null){
                                        ShareListener2 l = listener.get();
                                        if(l != null){
                                            // An empty link is reported as failure, and since
                                            // start reuses only a non-empty shareLink, the next
                                            // start runs again.
                                            if(link != null && link.length() > 0){
                                                l.onProgress(100);
                                                l.onSuccess(link);
                                            } else{
                                                l.onFailure();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    } catch(Throwable t){
                        // An exception prints the trace and posts a failure callback. busy is still
                        // cleared below so start can run again.
                        t.printStackTrace();
                        if(listener != null){
                            listener.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyFailure();
                                }
                            });
                        }
                    }
                    // Runs on this worker thread after the result has been posted, whether the
                    // request succeeded or not.
                    busy = false;
                }
            }).start();
        } catch(Throwable t){
            // Reached only by errors while building params, before any thread starts; this path
            // sends no callback and leaves busy as it was.
            t.printStackTrace();
        }
    }

    /**
     * Supplies the app id, version, name and user token that requestShareLink passes to
     * ApiRequest.postWithAppId with the params.
     */
    public interface AppInfoProvider {
        String getAppId();

        String getUserToken();

        String getAppName();

        String getAppVersion();
    }
}
