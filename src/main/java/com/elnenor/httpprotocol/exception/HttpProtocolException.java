package com.elnenor.httpprotocol.exception;

/**
 * An answer that breaks the protocol (no data, no or an illegal code); keeps the answer's text.
 */
public class HttpProtocolException extends Exception {
    private final int code;
    private final String responseText;

    public HttpProtocolException(int code, String message, String responseText) {
        super(message);
        this.code = code;
        this.responseText = responseText;
    }

    public int getCode() {
        return code;
    }

    public String getResponseText() {
        return responseText;
    }
}
