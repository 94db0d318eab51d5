package stubs.server.campaign;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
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
 * Stand-in for the campaign center's server (cn.garmevio.campaigncenter.CampaignListLoader's
 * "/campaign/list"), on loopback, for tests and the start. It answers each list request with the
 * campaigns a run gave it so far (addCampaign: "title", "cover", "open_url", "try_url", "type"
 * "video" or "normal", "place" "banner", "display" or "list"), in that order, as
 * {"code": 0, "data": [...]}; it serves the files a run gives it (putFile, the covers, under
 * /campaign/files/) and counts the list requests (listRequests()).
 */
public class CampaignServer {
    private final HttpServer server;
    private final List<JSONObject> campaigns = new ArrayList<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private int listRequests;

    public CampaignServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/campaign/", this::handle);
        server.start();
    }

    /** Serves /campaign on a server the run shares with other stand-ins. */
    public CampaignServer(HttpServer shared) {
        server = shared;
        server.createContext("/campaign/", this::handle);
    }

    /** The address for the server setting (app.config.AppConfig2.SERVER_PROPERTY). */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Lists campaign from the next list request on. */
    public synchronized void addCampaign(JSONObject campaign) {
        campaigns.add(campaign);
    }

    /** Serves bytes at host() + "/campaign/files/" + name and returns that address. */
    public synchronized String putFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return host() + "/campaign/files/" + name;
    }

    public synchronized int listRequests() {
        return listRequests;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        synchronized (this) {
            if (path.equals("/campaign/list")) {
                listRequests++;
                JSONObject answer = new JSONObject(Map.of("code", 0, "data", new JSONArray(campaigns)));
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/campaign/files/")) {
                body = files.get(path.substring("/campaign/files/".length()));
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
}
