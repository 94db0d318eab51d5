package com.elnenor.httpprotocol.response;

import com.google.gson.annotations.SerializedName;

/**
 * The server's envelope: {"code":200,"msg":"...","data":{...}}.
 */
public class HttpResponseData<T> {

    /** -10000 when the answer carries no code. */
    @SerializedName("code")
    private int code = -10000;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private T data;

    /** A notice shown in place of an empty msg. */
    @SerializedName("notice")
    private String notice;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getNotice() {
        return notice;
    }
}
