package com.elnenor.beautypay.entity;

/**
 * What came of telling the pay server about a purchase.
 */
public class NotifyServiceResult {
    public final String msg;

    public NotifyServiceResult(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "NotifyServiceResult{msg='" + msg + "'}";
    }
}
