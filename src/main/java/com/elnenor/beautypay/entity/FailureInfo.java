/*
 * Holds a failure's numeric code and message, taken either directly or from a ResultCode constant,
 * plus an optional mutable extra payload. Code and message are fixed at construction, while extra
 * can be set by the third constructor and then grown with appendExtra. toString renders all three
 * fields.
 */
package com.elnenor.beautypay.entity;

import java.io.Serializable;

/**
 * FailureInfo 错误信息
 */
public class FailureInfo implements Serializable {
    public final int code;
    public final String msg;
    public Object extra;

    public FailureInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public FailureInfo(ResultCode resultCode) {
        this.code = resultCode.getCode();
        this.msg = resultCode.getMsg();
    }

    public FailureInfo(ResultCode resultCode, Object extra) {
        this.code = resultCode.getCode();
        this.msg = resultCode.getMsg();
        this.extra = extra;
    }

    /**
     * Joins onto any existing extra with a comma, so extra "a" followed by appendExtra("b") gives
     * "a,b". A non-string extra is flattened through its toString, so extra is a String
     * afterwards. Returns this so calls can be chained.
     */
    public FailureInfo appendExtra(String s) {
        if (extra != null) {
            s = extra.toString() + "," + s;
        }
        extra = s;
        return this;
    }

    public int getCode() {
        return code;
    }

    public Object getExtra() {
        return extra;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ErrorInfo{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", extra=" + extra +
                '}';
    }
}
