package com.elnenor.sharelib.info;

/**
 * A share that went through; 4096 is success.
 */
public class ResultInfo {

    private final int code;

    public ResultInfo(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ResultInfo{code=" + code + "}";
    }
}
