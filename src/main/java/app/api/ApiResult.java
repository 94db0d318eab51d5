package app.api;

import app.response.ApiResponse;

/**
 * One answer of ApiClient.send: the status and result of ApiResponse, with the answer's body.
 */
public class ApiResult extends ApiResponse {
    public String data;
}
