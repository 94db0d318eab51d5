package app.util3;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A plain HTTP client (GET, form or text POST, download to a file) over HttpURLConnection.
 * A request that fails to connect gives a null response.
 */
public class HttpClient {
	public int connectTimeout = 15000;
	public int readTimeout = 15000;
	private String url;
	private HashMap<String, String> headers;
	private HttpURLConnection connection;

	public static class HttpResponse2 {
		public int statusCode;
		public byte[] body;
		public String data;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void get(String url, HashMap<String, String> headers) {
		this.url = url;
		this.headers = headers;
	}

	/** Sends the GET request set by setUrl or get. */
	public HttpResponse2 execute() {
		return request(url, headers);
	}

	public HttpResponse2 execute(String url) {
		return request(url, null);
	}

	public HttpResponse2 request(String url, HashMap<String, String> headers) {
		return request(url, headers, null, null);
	}

	/** POSTs the body when there is one (else GETs), writing the answer to the file when one is named. */
	public HttpResponse2 request(String url, HashMap<String, String> headers, String body, String savePath) {
		return send(url, headers, body == null ? null : body.getBytes(StandardCharsets.UTF_8), savePath, null);
	}

	public HttpResponse2 doGet(String url, HashMap<String, String> params) {
		return request(appendQuery(url, params), null);
	}

	/** POSTs the data, or the parameters as a form when there is no data. */
	public HttpResponse2 doPost(String url, HashMap<String, String> params, String data, int timeout, Handler progressHandler) {
		if (timeout > 0) {
			readTimeout = timeout;
		}
		String body = data != null ? data : encode(params);
		return send(url, null, body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8), null, null);
	}

	/**
	 * Downloads to the file, telling the handler the percent done (message 4096, arg1) as it goes.
	 */
	public HttpResponse2 download(String url, HashMap<String, String> params, String savePath, Handler progressHandler) {
		return send(appendQuery(url, params), null, null, savePath, progressHandler);
	}

	public void close() {
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	private HttpResponse2 send(String url, HashMap<String, String> headers, byte[] body, String savePath, Handler progress) {
		if (url == null) {
			return null;
		}
		// the code's *.example hosts (ad trackers, materials) are reached at the server setting
		url = cn.garmevio.resource.ResourceUrlHelper.normalizeUrl(url);
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(url).openConnection();
			connection = c;
			c.setConnectTimeout(connectTimeout);
			c.setReadTimeout(readTimeout);
			if (headers != null) {
				for (Map.Entry<String, String> h : headers.entrySet()) {
					c.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestMethod("POST");
				if (headers == null || !headers.containsKey("Content-Type")) {
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				}
				try (OutputStream out = c.getOutputStream()) {
					out.write(body);
				}
			}
			HttpResponse2 response = new HttpResponse2();
			response.statusCode = c.getResponseCode();
			InputStream in = response.statusCode >= 400 ? c.getErrorStream() : c.getInputStream();
			if (in != null) {
				try (InputStream is = in;
					 OutputStream out = savePath != null && response.statusCode == 200 ? new FileOutputStream(savePath) : new ByteArrayOutputStream()) {
					long total = c.getContentLengthLong();
					long done = 0;
					byte[] buf = new byte[8192];
					int n;
					while ((n = is.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						if (progress != null && total > 0) {
							Message m = progress.obtainMessage(4096);
							m.arg1 = (int) (done * 100 / total);
							progress.sendMessage(m);
						}
					}
					if (out instanceof ByteArrayOutputStream) {
						response.body = ((ByteArrayOutputStream) out).toByteArray();
						response.data = new String(response.body, "UTF-8");
					}
				}
			}
			return response;
		} catch (IOException e) {
			return null;
		} finally {
			if (c != null) {
				c.disconnect();
			}
			connection = null;
		}
	}

	private static String encode(HashMap<String, String> params) {
		if (params == null || params.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> p : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
		} catch (IOException e) {
			return null;
		}
		return sb.toString();
	}

	private static String appendQuery(String url, HashMap<String, String> params) {
		String q = encode(params);
		return q == null || url == null ? url : url + (url.contains("?") ? "&" : "?") + q;
	}

	/** The MD5 of the text in hex: a file name for a cached address. */
	public static String hash(String text) {
		return FileUtils2.digest("MD5", text);
	}

	/** The file's suffix with its dot (".jpg"), or "" when it has none. */
	public static String getFileSuffix(String path) {
		if (path == null) {
			return "";
		}
		int dot = path.lastIndexOf('.');
		int slash = path.lastIndexOf('/');
		return dot > slash ? path.substring(dot) : "";
	}
}
