/*
 * Wraps one resumable upload of a local file to an OSS bucket object and relays the SDK's
 * progress, success and failure events to a caller-supplied UploadCallback. The constructor fixes
 * the client, bucket, object key and file path. upload stores the callback, makes sure the record
 * directory exists, builds the request and starts it asynchronously. It returns the SDK task at
 * once, so the caller keeps a handle on the running upload. The callback field is shared state:
 * the anonymous listeners read it when each event arrives, so a later upload call redirects events
 * from an earlier one.
 */
package com.velrivex.common.aliyun;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

import account.StoragePaths;

import java.io.File;

public class ResumableUploader {
    private OSS oss;
    private String bucketName;
    private String objectKey;
    private String filePath;

    /**
     * Read at delivery time by the SDK listeners, not captured when the upload starts; when it is
     * null, progress and success are dropped and failures are only logged.
     */
    private UploadCallback callback;

    /**
     * 断点上传
     *
     * @param oss        oss客户端
     * @param bucketName bucket名称
     * @param objectKey  文件名
     * @param filePath   文件路径
     */
    public ResumableUploader(OSS oss, String bucketName, String objectKey, String filePath) {
        this.oss = oss;
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.filePath = filePath;
    }

    /**
     * Returns before any bytes are sent; results arrive later through the stored callback, which
     * replaces whatever callback a previous call set.
     */
    public OSSAsyncTask upload(UploadCallback uploadCallback) {
        this.callback = uploadCallback;
        ResumableUploadRequest request;
        //记录上传进度，断点上传
        String recordDirectory = StoragePaths.aliyunUploadDir;

        // The record directory holds the SDK's progress records, which let a repeated upload with
        // the same bucket, key and file continue from where it stopped instead of starting over.
        File recordDir = new File(recordDirectory);
        // 要保证目录存在，如果不存在则主动创建
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
        // Passing the record directory as the fourth argument is what makes the request resumable;
        // the same directory is shared by every upload this class starts.
        request = new ResumableUploadRequest(bucketName, objectKey, filePath, recordDirectory);
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                // Progress is forwarded as bytes sent so far out of the total, for example 524288
                // of 2097152 for a quarter of a 2 MB file.
                if (callback != null) {
                    callback.onProgress(request, currentSize, totalSize);
                }
            }
        });
        OSSAsyncTask resumableTask = oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                if(callback!=null){
                    callback.onSuccess(request,result);
                }
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                // Either exception may be null, and both may be set; the service fields go through
                // String.valueOf so a missing value logs as "null" instead of throwing.
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", String.valueOf(serviceException.getErrorCode()));
                    Log.e("RequestId", String.valueOf(serviceException.getRequestId()));
                    Log.e("HostId", String.valueOf(serviceException.getHostId()));
                    Log.e("RawMessage", String.valueOf(serviceException.getRawMessage()));
                }
                // Both exceptions are passed through unchanged, so the receiver must null-check
                // each one itself.
                if(callback!=null){
                    callback.onFailure(request,clientExcepion,serviceException);
                }
            }
        });
        return resumableTask;
    }

}
