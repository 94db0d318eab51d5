package stubs.server.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app update server (update.UpdateChecker's "/update/check"), on loopback, for
 * tests and the start. It answers each check with the release a run published for the asking
 * app id (publish), or 404 when there is none; whether that release is newer is the app's to
 * decide. It serves the files a run gives it (putFile, under /update/files/), such as the APK the
 * update service downloads, and records every request (requests()).
 */
public class UpdateServer {
    private final HttpServer server;
    private final Map<String, JSONObject> releases = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();

    public UpdateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves /update on a server the run shares with other stand-ins. */
    public UpdateServer(HttpServer shared) {
        server = shared;
        server.createContext("/update/", this::handle);
    }

    /** The address for the server setting (app.config.AppConfig2.SERVER_PROPERTY). */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Offers release (its "appId" names the app) from now on. */
    public synchronized void publish(JSONObject release) {
        releases.put(release.optString("appId"), release);
    }

    /** Serves bytes at host() + "/update/files/" + name. */
    public synchronized String putFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return host() + "/update/files/" + name;
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = null;
        synchronized (this) {
            requests.add(path + (query == null ? "" : "?" + query));
            if (path.equals("/update/check")) {
                String appId = param(query, "appId");
                JSONObject release = appId == null ? null : releases.get(appId);
                if (release != null) body = release.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/update/files/")) {
                body = files.get(path.substring("/update/files/".length()));
            }
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static String param(String query, String key) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(key)) {
                    return java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }
}
