/*
 * Runs one file upload to Alibaba Cloud OSS per instance. The constructor starts an UploadRunnable
 * thread, which fetches credentials, picks a plain or resumable request and stores the task here.
 * SDK callbacks become messages to an UploadHandler on the main looper, which calls the
 * UploadListener. All instances share one OSSClient, and cancel works with the synchronized block
 * in UploadRunnable to stop a pending or running task.
 */
package cn.garmevio.storagesystemlibs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;

public class AliyunStorage {

    /**
     * Static, so the first instance that asks creates it and every later one reuses it;
     * UploadRunnable replaces its credential provider before each upload.
     */
    private static OSSClient sharedClient;

    protected final StorageItem item;
    protected final StorageApi api;

    protected final UploadListener listener;
    protected OSSAsyncTask uploadTask;
    protected boolean cancelled;

    public AliyunStorage(Context context, StorageItem item, UploadListener listener, StorageApi api) {
        this.item = item;
        this.listener = listener;
        this.api = api;

        // 有文件，需要上传
        if(item.photoPath != null){
            UploadHandler handler = new UploadHandler(Looper.getMainLooper(), listener);
            UploadRunnable runnable = new UploadRunnable(this, context, handler);
            Thread thread = new Thread(runnable);
            thread.start();
        }
    }

    /**
     * Synchronized on this instance like the block in UploadRunnable. A cancel that lands before
     * the request is built makes that block skip it; one that lands after uploadTask is set
     * cancels the task here.
     */
    public synchronized void cancel(){
        cancelled = true;
        if(uploadTask != null){
            try {
                uploadTask.cancel();
            } catch(Throwable t){
                t.printStackTrace();
            }
            uploadTask = null;
        }
    }

    public synchronized OSSClient getClient(Context context) {
        if(sharedClient == null){
            sharedClient = StorageRequests.createOssClient(context, new OSSFederationCredentialProvider() {
                @Override
                public OSSFederationToken getFederationToken() {
                    // Fetches credentials with the item and api of the instance that created the
                    // client.
                    StsResult result = api.fetchStsResult(item, 0);
                    return toFederationToken(result);
                }
            });
        }
        return sharedClient;
    }

    protected static class UploadHandler extends Handler{

        protected UploadListener listener;

        public UploadHandler(Looper looper, UploadListener listener) {
            super(looper);
            this.listener = listener;
        }

        /**
         * Called after a credential failure so that no later message reaches the listener.
         */
        public void clearListener() {
            this.listener = null;
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes are 1 for progress, with arg1 and arg2 as current and total; 2 for uploaded; 4
            // for upload failed; and 8 for credentials that could not be fetched. Other codes are
            // ignored.
            switch(msg.what){
                // 进度
                case 1:{
                    UploadListener l = listener;
                    if(l != null){
                        Object obj = msg.obj;
                        if(obj instanceof StorageItem){
                            l.onProgress(msg.arg1, msg.arg2, (StorageItem)obj);
                        }
                    }
                } break;
                // 上传成功
                case 2:{
                    UploadListener l = listener;
                    if(l != null){
                        Object obj = msg.obj;
                        if(obj instanceof StorageItem){
                            l.onUploaded((StorageItem)obj);
                        }
                    }
                } break;
                // 上传失败
                case 4:{
                    UploadListener l = listener;
                    if(l != null){
                        Object obj = msg.obj;
                        if(obj instanceof StorageItem){
                            l.onFinished((StorageItem)obj);
                        }
                    }
                } break;
                // 获取上传凭证失败
                case 8:{
                    UploadListener l = listener;
                    if(l != null){
                        Object obj = msg.obj;
                        if(obj instanceof StorageItem){
                            l.onFailed((StorageItem)obj);
                            clearListener();
                        }
                    }
                } break;
            }
        }
    }

    /**
     * Null in gives null out, so a failed credential fetch yields no token.
     */
    protected OSSFederationToken toFederationToken(StsResult res){
        if(res != null) {
            return new OSSFederationToken(
                    res.accessKeyId,
                    res.accessKeySecret,
                    res.securityToken,
                    res.expireIn
            );
        }
        return null;
    }

    /**
     * All four methods are called on the main thread by UploadHandler.
     */
    public interface UploadListener{

        // 上传失败
        void onFinished(StorageItem item);

        // 上传进度
        void onProgress(int current, int total, StorageItem item);

        // 上传完成
        void onUploaded(StorageItem item);

        // 获取上传凭证失败
        void onFailed(StorageItem item);
    }
}
