/*
 * A parser whose parse step accepts any response data by returning true.
 */
package app.cloud.response;

import network.ApiResponse;

public class AlwaysOkParser extends ApiResponse {
    @Override
    protected boolean parse(Object data) throws Throwable {
        return true;
    }
}
