package com.velrivex.common.bean;

/**
 * The community server's response envelope: {code, message, data: {status: {code, msg}, result}}.
 * ResponseObserver reads code 200 with status code 0 as success.
 */
public class BaseModel<T> extends BaseInfo {
    private int code;
    private String message;
    private Data<T> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data<T> getData() {
        return data;
    }

    public static class Data<T> extends BaseInfo {
        private Status status;
        private T result;

        public Status getStatus() {
            return status;
        }

        public T getResult() {
            return result;
        }
    }

    public static class Status extends BaseInfo {
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
