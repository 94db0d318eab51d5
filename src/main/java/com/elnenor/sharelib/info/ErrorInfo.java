package com.elnenor.sharelib.info;

/**
 * A failed share or sign-in: the code the listeners tell apart (2 unsupported channel, 3 no media,
 * 4 bad key, 5 client not installed, 4097 cancelled, 4098 failed …) and its message.
 */
public class ErrorInfo {

    private final int code;
    private final String msg;

    public ErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ErrorInfo{code=" + code + ", msg=" + msg + "}";
    }
}
