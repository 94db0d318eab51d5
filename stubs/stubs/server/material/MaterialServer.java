package stubs.server.material;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the material server (the code's material.example hosts), on loopback, for tests and
 * the start. It serves the folder of materials made for it (materials/ beside this file, on the test class path as /materials):
 * /API/beauty_camera/NAME/android.php answers the list NAME.json, the recommend lists answer
 * recommend_TYPE.json, and /files/... the files the lists name. The resource API's red-dot list
 * (index.php?r=Switch/RedDotList, the open.example hosts) answers the records a run gives it
 * (addRedDot) for the page type the client's envelope asks for. Anything else is 404. Requests
 * are counted, so a test can tell what the app fetched.
 */
public class MaterialServer {
    private final HttpServer server;
    private volatile int requests;
    private final Map<Integer, JSONArray> redDots = new HashMap<>();

    public MaterialServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.createContext("/app_source/", this::redDots);
        server.start();
    }

    /** Serves /API and /files on a server the run shares with other stand-ins. */
    public MaterialServer(HttpServer shared) {
        server = shared;
        server.createContext("/API/", this::handle);
        server.createContext("/files/", this::handle);
        server.createContext("/app_source/", this::redDots);
    }

    /** The address for the server setting (app.config.AppConfig2.SERVER_PROPERTY). */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int requests() {
        return requests;
    }

    /** Lists a red-dot record ({id, timestamp, tips}, as the app's red-dot caches read one) for a page type. */
    public synchronized void addRedDot(int pageType, JSONObject record) {
        redDots.computeIfAbsent(pageType, type -> new JSONArray()).put(record);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        requests++;
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        String file = null;
        if (path.startsWith("/files/") && !path.contains("..")) {
            file = path.substring(1);
        } else if (path.endsWith("/recommend/android.php") && query != null && query.matches("type=\\d+.*")) {
            file = "recommend_" + query.substring(5).split("&")[0] + ".json";
        } else if (path.startsWith("/API/beauty_camera/") && path.endsWith("/android.php")) {
            String[] parts = path.split("/");
            file = parts[parts.length - 2] + ".json";
        }
        byte[] body = null;
        if (file != null) {
            try (InputStream in = MaterialServer.class.getResourceAsStream("/materials/" + file)) {
                if (in != null) body = in.readAllBytes();
            }
        }
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** The form's "req" envelope names the page type (param.page_type); its records answer as {code, data: {ret_data: {list}}}. */
    private void redDots(HttpExchange ex) throws IOException {
        requests++;
        byte[] body = null;
        if ("r=Switch/RedDotList".equals(ex.getRequestURI().getQuery())) {
            try {
                String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : form.split("&")) {
                    if (!pair.startsWith("req=")) continue;
                    JSONObject envelope = new JSONObject(URLDecoder.decode(pair.substring(4), "UTF-8"));
                    synchronized (this) {
                        JSONArray list = redDots.getOrDefault(envelope.getJSONObject("param").getInt("page_type"), new JSONArray());
                        body = new JSONObject().put("code", 200).put("data", new JSONObject().put("ret_code", 0)
                                .put("ret_data", new JSONObject().put("list", list))).toString().getBytes(StandardCharsets.UTF_8);
                    }
                }
            } catch (Exception e) {
                body = null;
            }
        }
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
