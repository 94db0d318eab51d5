/*
 * Response parser that reads nothing from the data and always reports success.
 */
package app.cloud.response;

import network.ApiResponse;

public class EmptyParser extends ApiResponse {
    @Override
    protected boolean parse(Object data) throws Throwable {
        return true;
    }


}
