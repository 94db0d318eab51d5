package app.api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts data of the given content type to a data server and decodes its answer (network.ApiResponse's
 * envelope). Null when the server can't be reached or the answer can't be read.
 */
public class ApiClient {
    public static ApiResult send(String serverUrl, String contentType, String data, RequestParams params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            try (OutputStream out = conn.getOutputStream()) {
                if (data != null) {
                    out.write(data.getBytes("UTF-8"));
                }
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
            ApiResult result = new ApiResult();
            result.decode(status, buf.toString("UTF-8"));
            return result;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }
}
