package network;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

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
            byte[] body = ("req=" + URLEncoder.encode(envelope, "UTF-8")).getBytes("UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                in.close();
            }
            conn.disconnect();
            T response = cls.newInstance();
            return response.decode(status, buf.toString("UTF-8")) ? response : null;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }
}
