/*
 * Parser that accepts every response without reading its data, returning true.
 */
package app.cloud.response;

import network.ApiResponse;

public class SuccessParser extends ApiResponse {
    @Override
    protected boolean parse(Object data) throws Throwable {
        return true;
    }
}
