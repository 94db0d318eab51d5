package app.api;

import org.json.JSONObject;

import java.util.HashMap;

import app.util3.HttpClient;

/**
 * Sends data to a server address and reads the answer's envelope,
 * {"code":200,"data":{"ret_code":0,"ret_msg":""}} as network.ApiResponse reads it.
 */
public class ApiClient {

    /** POSTs the data with the content type; null when the server can't be reached. */
    public static ApiResult send(String serverUrl, String contentType, String data, RequestParams requestParams) {
        HashMap<String, String> headers = new HashMap<>();
        if (requestParams != null) {
            headers.putAll(requestParams.headers);
        }
        if (contentType != null) {
            headers.put("Content-Type", contentType);
        }
        HttpClient.HttpResponse2 response = new HttpClient().request(serverUrl, headers, data == null ? "" : data, null);
        if (response == null) {
            return null;
        }
        ApiResult result = new ApiResult();
        result.statusCode = response.statusCode;
        result.data = response.data;
        try {
            JSONObject json = new JSONObject(response.data);
            JSONObject body = json.optJSONObject("data");
            if (body != null) {
                result.resultCode = body.optInt("ret_code", 0);
                result.message = body.optString("ret_msg", null);
            }
        } catch (Exception e) {
            // not JSON: the status alone tells
            result.resultCode = response.statusCode == 200 ? 0 : -1;
        }
        return result;
    }
}
