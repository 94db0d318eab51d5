package app.api;

import java.util.HashMap;

import app.util3.HttpClient;

/**
 * Posts data of the given content type to a data server and decodes its answer (network.ApiResponse's
 * envelope). Null when the server can't be reached or the answer can't be read.
 */
public class ApiClient {
    public static ApiResult send(String serverUrl, String contentType, String data, RequestParams params) {
        try {
            HttpClient client = new HttpClient();
            client.readTimeout = 30000;
            HashMap<String, String> headers = new HashMap<>();
            if (contentType != null) {
                headers.put("Content-Type", contentType);
            }
            HttpClient.HttpResponse2 response = client.request(serverUrl, headers, data == null ? "" : data, null);
            if (response == null) {
                return null;
            }
            ApiResult result = new ApiResult();
            result.decode(response.statusCode, response.data == null ? "" : response.data);
            return result;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }
}
