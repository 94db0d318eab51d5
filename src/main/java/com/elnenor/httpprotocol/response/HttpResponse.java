package com.elnenor.httpprotocol.response;

import com.google.gson.annotations.SerializedName;

/**
 * The outer layer of a server answer: {"code":200,"msg":"...","data":{...}}, where data is the
 * HttpResponseData envelope of the call.
 */
public class HttpResponse<T> {

    @SerializedName("code")
    private Integer code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private T data;

    /** The code, or the default when the answer has none. */
    public int getCode(int defaultCode) {
        return code != null ? code : defaultCode;
    }

    public String getMsg(String defaultMsg) {
        return msg != null ? msg : defaultMsg;
    }

    public T getData() {
        return data;
    }
}
