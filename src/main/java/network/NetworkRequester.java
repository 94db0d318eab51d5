package network;

import org.json.JSONObject;

import java.net.URLEncoder;

import app.util3.HttpClient;

/**
 * Posts a request to one of the app's data servers as "req=" + the signed envelope of
 * protocol.ApiRequest and decodes the answer into the given ApiResponse class. Returns null when
 * the server can't be reached or the answer can't be read.
 */
public class NetworkRequester {

    public static <T extends ApiResponse> T query(Class<T> cls, String url, boolean compress, JSONObject params, Object extra, ApiModel model) {
        return request(cls, url, compress, params, null, extra, model);
    }

    public static <T extends ApiResponse> T submit(Class<T> cls, String url, boolean compress, JSONObject params, Object files, Object extra, ApiModel model) {
        return request(cls, url, compress, params, files, extra, model);
    }

    public static <T extends ApiResponse> T request(Class<T> cls, String url, boolean compress, JSONObject params, Object files, Object extra, ApiModel model) {
        try {
            String envelope = protocol.ApiRequest.buildRequest(model.getAppName(), model.getAppVersion(), compress, model.getAppKey(), params);
            HttpClient client = new HttpClient();
            client.readTimeout = 30000;
            HttpClient.HttpResponse2 answer = client.request(url, null, "req=" + URLEncoder.encode(envelope, "UTF-8"), null);
            if (answer == null) {
                return null;
            }
            T response = cls.newInstance();
            return response.decode(answer.statusCode, answer.data == null ? "" : answer.data) ? response : null;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }
}
