package app.api;

import network.ApiResponse;

/**
 * The answer of ApiClient.send: the status and result of the server's envelope, and its "data".
 */
public class ApiResult extends ApiResponse {
    public Object data;

    @Override
    protected boolean parse(Object data) {
        this.data = data;
        return true;
    }
}
