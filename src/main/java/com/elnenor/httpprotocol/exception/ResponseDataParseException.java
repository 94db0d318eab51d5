package com.elnenor.httpprotocol.exception;

import java.io.IOException;

/**
 * An answer body that could not be read as the call's data; Retrofit hands it to onFailure.
 */
public class ResponseDataParseException extends IOException {
    public ResponseDataParseException(String message) {
        super(message);
    }
}
