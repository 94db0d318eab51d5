package com.elnenor.beautypay.callback;

import com.elnenor.beautypay.entity.FailureInfo;

/**
 * The outcome of one pay server request (HttpServiceManager.executeRequest).
 */
public interface RequestCallback<T> {

    void onSuccess(T data);

    void onFailure(FailureInfo failureInfo);
}
