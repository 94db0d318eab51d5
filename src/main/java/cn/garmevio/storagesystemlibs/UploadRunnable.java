/*
 * Does the work of one AliyunStorage upload on a background thread. It fetches credentials and
 * points the shared client at them through a FixedCredentialProvider. Then, under the storage
 * lock, it builds a plain or resumable request, fills the item's upload and public URLs and starts
 * the async task. Progress and completion arrive through the four listener classes, which post to
 * handler, while a credential failure posts code 8 directly.
 */
package cn.garmevio.storagesystemlibs;

import android.content.Context;
import android.os.Message;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;

import app.util3.HttpClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class UploadRunnable implements Runnable {

    final AliyunStorage storage;
    final Context context;
    final AliyunStorage.UploadHandler handler;

    UploadRunnable(AliyunStorage storage, Context context, AliyunStorage.UploadHandler handler) {
        this.storage = storage;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The second argument is 1 here, while the client's own provider passes 0.
        StsResult result = storage.api.fetchStsResult(storage.item, 1);
        // Credentials without a base name are treated the same as a failed fetch.
        if(result != null && result.fileBaseNames != null && result.fileBaseNames.length > 0){
            OSSClient client = storage.getClient(context);
            OSSFederationToken token = storage.toFederationToken(result);
            client.updateCredentialProvider(new FixedCredentialProvider(UploadRunnable.this, token));
            // Holding the same lock as cancel keeps the cancelled check and the assignment of
            // uploadTask together.
            synchronized (storage){
                // If cancelled, nothing is sent to the handler and the listener hears nothing
                // more.
                if(!storage.cancelled){
                    String suffix = storage.item.suffix;
                    // A suffix chosen by AbsShareUploader.uploadFile wins; otherwise the path's
                    // own suffix is used.
                    if(suffix == null){
                        suffix = HttpClient.getFileSuffix(storage.item.photoPath);
                    }
                    // The object key is the server-given base name plus the suffix; for example
                    // base name b1 and suffix .jpg give b1.jpg.
                    String key = result.fileBaseNames[0] + suffix;

                    OSSRequest request = null;

                    // 大于5MB使用断点续传
                    long size = new File(storage.item.photoPath).length();
                    // 5 * 1024 * 1024 is 5,242,880 bytes. A larger file uses a resumable upload
                    // and anything up to that a single put; a missing file has length 0 and takes
                    // the put path.
                    if(size > 5 * 1024 * 1024){
                        request = new ResumableUploadRequest(result.bucketName, key, storage.item.photoPath);
                    } else{
                        request = new PutObjectRequest(result.bucketName, key, storage.item.photoPath);
                    }

                    storage.item.uploadUrl = "http://" + result.bucketName + ".oss-cn-shenzhen.aliyuncs.com/" + key;
                    // photoUrl is what AbsShareUploader reads as the uploaded file's URL.
                    storage.item.photoUrl = result.fileBaseNameUrls[0] + suffix;

                    // When enabled, OSS gets a callback URL from api.getVersion and a body from
                    // api.buildParams; an exception while building keeps whatever entries were
                    // already put.
                    if(storage.item.callbackEnabled){
                        Map<String, String> map = new HashMap<String, String>(){{
                            try {
                                UploadParams params = new UploadParams();
                                params.accessToken = storage.item.accessToken;
                                params.userId = storage.item.userId;
                                params.folderId = storage.item.folderId;
                                params.photoPath = storage.item.photoPath;
                                params.photoUrl = storage.item.photoUrl;
                                put("callbackUrl", storage.api.getVersion());
                                put("callbackBody", storage.api.buildParams(params));
                            } catch (Throwable t){
                                t.printStackTrace();
                            }
                        }};
                        if(request instanceof ResumableUploadRequest){
                            ((ResumableUploadRequest)request).setCallbackParam(map);
                        } else{
                            ((PutObjectRequest)request).setCallbackParam(map);
                        }
                    }

                    // Each request type gets its own progress and completion listener, and all of
                    // them post to the same handler.
                    if(request instanceof ResumableUploadRequest){
                        ((ResumableUploadRequest)request).setProgressCallback(new ResumableProgressListener(UploadRunnable.this));
                        storage.uploadTask = client.asyncResumableUpload((ResumableUploadRequest)request, new ResumableCompletionListener(UploadRunnable.this));
                    } else{
                        ((PutObjectRequest)request).setProgressCallback(new PutProgressListener(UploadRunnable.this));
                        storage.uploadTask = client.asyncPutObject((PutObjectRequest)request, new PutCompletionListener(UploadRunnable.this));
                    }
                }
            }
        } else{
            Message msg = handler.obtainMessage();
            msg.what = 8;
            msg.obj = storage.item;
            handler.sendMessage(msg);
        }
    }
}
