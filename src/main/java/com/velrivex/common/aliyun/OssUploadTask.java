/*
 * Wraps one asynchronous OSS put of a local file into a bucket and object key, and forwards the
 * SDK's progress, success and failure callbacks to an UploadCallback. upload builds the request
 * with CRC64 checking and a Content-MD5 header, installs the progress callback and starts the put.
 * It returns the SDK task so the caller can cancel it. Along the way the instance tracks its own
 * progress percentage, byte counts and one of the four STATE constants.
 */
package com.velrivex.common.aliyun;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.IOException;

/**
 * 阿里云OSS上传任务
 */

public class OssUploadTask {
    private String logTag = OssUploadTask.class.getSimpleName();

    /**
     * Lifecycle values for state: uploading is set on each progress event, completed on success
     * and fail on failure.
     */
    public static final int STATE_DEFAULT = 0;//未开始
    public static final int STATE_UPLOADING = 1;//上传中
    public static final int STATE_FAIL = 2;//上传失败
    public static final int STATE_COMPLETED = 3;//上传成功

    private String bucket;
    private String objectKey;
    private String filePath;
    private int progress = 0;
    private int state = STATE_DEFAULT;
    private long totalBytes = 0;
    private long doneBytes = 0;
    private UploadCallback listener;
    private OSS client;

    public OssUploadTask(OSS client, String bucket, String objectKey, String filePath){
        this.client = client;
        this.bucket = bucket;
        this.objectKey = objectKey;
        this.filePath = filePath;
    }

    /**
     * The listener is stored in a field and the callbacks read it from there, so calling upload
     * again on the same instance also redirects the callbacks of an earlier put.
     */
    public OSSAsyncTask upload(final UploadCallback listener) {
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, filePath);
        this.listener = listener;
        // 设置crc64校验。
        put.setCRC64(OSSRequest.CRC64Config.YES);

        ObjectMetadata metadata = new ObjectMetadata();
        try {
            // The MD5 is computed over the whole file before the request starts. If reading fails,
            // the exception is printed and the metadata goes out without it.
            metadata.setContentMD5(BinaryUtil.calculateBase64Md5(filePath));
        } catch (IOException e) {
            e.printStackTrace();
        }

        put.setMetadata(metadata); // 生成的ContentMD5会放置在entity head的Content-MD5字段里。

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                state = STATE_UPLOADING;
                // Percentage of the file sent, capped at 100; for example, 512 of 2048 bytes gives
                // 25.
                int progressInt = (int) (((float) currentSize /totalSize)*100);
                if(progressInt >=100){
                    progressInt =100;
                }

                progress = progressInt;
                doneBytes = currentSize;
                totalBytes = totalSize;

                if (OssUploadTask.this.listener != null){
                    // Exceptions thrown by the listener are swallowed so they do not propagate
                    // into the SDK's callback.
                    try{
                        OssUploadTask.this.listener.onProgress(request,currentSize,totalSize);
                    }catch (Exception e){
                    }
                }
            }
        });

        return client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                progress = 100;
                state = STATE_COMPLETED;
                if (OssUploadTask.this.listener != null){
                    try{
                        OssUploadTask.this.listener.onSuccess(request,result);
                    }catch (Exception e){
                    }
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Request exception
                if (clientException != null) {
                    // Local exception, such as a network exception
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // Service exception
                    Log.e(logTag, "onFailure.ErrorCode=>" + serviceException.getErrorCode());
                    Log.e(logTag, "onFailure.RequestId=>" + serviceException.getRequestId());
                    Log.e(logTag, "onFailure.HostId=>" + serviceException.getHostId());
                    Log.e(logTag, "onFailure.RawMessage=>" + serviceException.getRawMessage());
                }
                // A failure resets progress and doneBytes to zero but keeps totalBytes as last
                // reported.
                progress = 0;
                doneBytes = 0;
                state = STATE_FAIL;

                if (OssUploadTask.this.listener != null){
                    try{
                        OssUploadTask.this.listener.onFailure(request, clientException, serviceException);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public String getBucket() {
        return bucket;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Two tasks are equal when bucket, object key and file path all match, compared null-safely
     * with TextUtils.equals. Progress, state, listener and client are ignored.
     */
    @Override
    public boolean equals(Object object) {
        if(object instanceof OssUploadTask){
            OssUploadTask task = (OssUploadTask) object;
            if(task == null){
                return false;
            }
            if(!TextUtils.equals(task.getBucket(),bucket)){
                return false;
            }
            if(!TextUtils.equals(task.getObjectKey(),objectKey)){
                return false;
            }
            if(!TextUtils.equals(task.getFilePath(),filePath)){
                return false;
            }
            return true;
        }else {
            return false;
        }
    }

}
