package app.api;

import java.util.HashMap;

/**
 * Extra headers that ApiClient.send puts on a request.
 */
public class RequestParams {
    public HashMap<String, String> headers = new HashMap<>();
}
