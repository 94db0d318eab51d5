/*
 * Receives an upload's progress as bytes sent out of total, its result on success, or on failure a
 * client-side exception, a service exception, or both.
 */
package com.velrivex.common.aliyun;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

public interface UploadCallback {
    void onProgress(OSSRequest request, long currentSize, long totalSize);
    void onSuccess(OSSRequest request, OSSResult result);
    void onFailure(OSSRequest request, ClientException clientExcepion, ServiceException serviceException);
}
