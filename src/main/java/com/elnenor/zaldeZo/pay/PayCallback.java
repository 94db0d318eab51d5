/*
 * Three-outcome callback carrying a payload of type T.
 */
package com.elnenor.zaldeZo.pay;

public interface PayCallback<T> {

    void onSuccess(T data);

    void onFailure(int errorCode, String errorMsg, T data);

    void onCancel(T data);
}
