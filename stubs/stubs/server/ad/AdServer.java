package stubs.server.ad;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad server (the "r=api/tpad/data/list" requests of ads.request.AdLoader), on
 * loopback, for tests and the start. It answers each request with the ads a run gave it
 * (addAd, in the JSON the ad kinds decode) whose "pos" is among the request's positions, as
 * {code: 200, data: {ret_code: 0, ret_data: {ad_monitor, ads}}}, after checking the envelope's
 * sign_code. It serves the media a run gives it (putFile, under /media/) and records every other
 * request, such as the ads' show and click trackers (requests()).
 */
public class AdServer {
    private final HttpServer server;
    private final List<JSONObject> ads = new ArrayList<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private int adRequests;

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Answers on a server the run shares with other stand-ins: every path no other one serves. */
    public AdServer(HttpServer shared) {
        server = shared;
        server.createContext("/", this::handle);
    }

    /** The address for the server setting (app.config.AppConfig2.SERVER_PROPERTY). */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void addAd(JSONObject ad) {
        ads.add(ad);
    }

    /** Serves bytes at host()/media/name and returns that address. */
    public synchronized String putFile(String name, byte[] bytes) {
        files.put("/media/" + name, bytes);
        return host() + "/media/" + name;
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized int adRequests() {
        return adRequests;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String path = ex.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        synchronized (this) {
            if (query != null && query.contains("r=api/tpad/data/list")) {
                adRequests++;
                body = answer(query).toString().getBytes(StandardCharsets.UTF_8);
            } else if (files.containsKey(path)) {
                body = files.get(path);
            } else {
                requests.add(ex.getRequestURI().toString());
                body = new byte[0];
                if (path.startsWith("/media/")) status = 404;
            }
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String query) {
        JSONObject answer = new JSONObject();
        try {
            String req = null;
            for (String pair : query.split("&")) {
                if (pair.startsWith("req=")) req = URLDecoder.decode(pair.substring(4), "UTF-8");
            }
            JSONObject envelope = new JSONObject(new String(Base64.getUrlDecoder().decode(req), StandardCharsets.UTF_8));
            JSONObject param = envelope.getJSONObject("param");
            if (!sign(param.toString()).equals(envelope.optString("sign_code"))) {
                return answer.put("code", 400).put("message", "bad sign");
            }
            List<String> positions = List.of(param.optString("pos").split(","));
            JSONArray list = new JSONArray();
            for (JSONObject ad : ads) {
                if (positions.contains(ad.optString("pos"))) list.put(ad);
            }
            JSONObject data = new JSONObject().put("ad_monitor", new JSONArray()).put("ads", list);
            return answer.put("code", 200).put("data", new JSONObject().put("ret_code", 0).put("ret_data", data));
        } catch (Exception e) {
            return new JSONObject(Map.of("code", 400, "message", String.valueOf(e)));
        }
    }

    private static String sign(String param) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("sign_" + param + "_app").getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) hex.append(String.format("%02x", b));
        return hex.substring(5, hex.length() - 8);
    }
}
