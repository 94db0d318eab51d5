/*
 * Enumerates the outcome codes and messages used when reporting payment failures, and each
 * constant is passed to FailureInfo. Values in the 1000s cover parameters, requests, network and
 * responses, the 2000s cover the payment step and store calls, and the 3000s cover signature
 * checks and purchase queries. PAY_PARAMS_ERROR and UNSUPPORTED_PAY_TYPE both carry code 1000, so
 * only the constant or its message tells them apart.
 */
package com.elnenor.beautypay.entity;

/**
 * 结果码
 */
public enum ResultCode {

    PAY_PARAMS_ERROR(1000, "pay params error"),
    UNSUPPORTED_PAY_TYPE(1000, "unsupported pay type"),
    REQUEST_URL_ERROR(1001, "request url error"),
    REQUEST_PARAMS_ERROR(1002, "request params error"),
    NETWORK_UNAVAILABLE(1003, "network unavailable"),
    NETWORK_ERROR(1004, "network error"),
    RESPONSE_ERROR(1005, "response error"),
    RESPONSE_DATA_ERROR(1006, "response data error"),
    RESPONSE_DATA_PARSE_ERROR(1007, "response data parse error"),

    PAY_DATA_PARSE_ERROR(2000, "pay data parse error"),
    PAY_APP_ID_KEY_SIGN_ERROR(2001, "appId,appKey,sign error"),
    PAY_UNKNOWN_ERROR(2002, "pay unknown error"),
    PAY_ACTIVITY_UNKNOWN_RESULT_CODE(2003, "pay activity unknown result code"),
    PAY_GET_STORE_PURCHASE_LIST_FAIL(2004, "pay get store purchase list fail"),
    PAY_SERVICE_CONNECTED_EXCEPTION(2005, "pay service connected exception"),
    PAY_RELATED_STORE_FAIL(2006, "related play store fail"),
    PAY_NOT_PRODUCT_IN_STORE(2007, "not product in store"),
    PAY_FAIL(2008, "pay fail"),
    PAY_FAIL_UNKNOWN_EXCEPTION(2009, "pay fail,unknown exception"),
    PAY_FAIL_CALL_CARRIER_PAY(2010, "pay fail,call carrier pay"),//系统内部错误或不支持电话运营商计费
    PAY_FAIL_ALREADY_PURCHASED_PRODUCT(2011, "pay fail,purchased product"),//已经购买过商品
    PAY_FAIL_QUERY_PURCHASED_PRODUCT_FAIL(2012, "pay fail,query purchased product fail"),//查询购买商品失败
    PAY_FAIL_LOGIN_FAIL(2013, "pay fail,login fail"),
    PAY_FAIL_NOT_IMPLEMENT(2014, "pay fail,not implement"),
    PAY_CHECK_SIGN_PARAMS_ERROR(3000, "pay check sign params error"),
    PAY_CHECK_SIGN_FAIL(3001, "pay check sign fail"),
    PAY_CHECK_SIGN_CONSUME_FAIL(3002, "pay check sign consume fail"),
    PAY_QUERY_PURCHASED_UNKNOWN_EXCEPTION(3003, "pay query purchased unknown exception"),

    ;

    /**
     * Enum constructors are implicitly private, so new codes can only be added as constants in
     * this list.
     */
    private ResultCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Public final fields expose the same values as the getters, and neither can change after
     * construction.
     */
    public final int code;
    public final String msg;
}
