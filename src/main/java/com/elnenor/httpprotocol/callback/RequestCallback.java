package com.elnenor.httpprotocol.callback;

/**
 * Result of one request: the parsed data, or a code and a message.
 */
public interface RequestCallback<T> {

    void onSuccess(T data);

    void onFailure(int code, String msg);
}
